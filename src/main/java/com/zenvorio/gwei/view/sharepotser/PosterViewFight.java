/*
 * Builds a share poster for a post and hands it back as one Bitmap. The constructor inflates the
 * layout and fills the name, address and slogan text. Then, on an io thread, it loads the main
 * image, encodes a QR code, loads the avatar and up to four extra images, emitting each result as
 * a typed Data. On the main thread, onNext sends each Data by its type to its ImageView and sizes
 * that view. When the stream completes, the whole view is drawn to a Bitmap for
 * OnCompleteListener; on any error the listener gets null instead. destroy() disposes the
 * subscription held in disposable.
 */
package com.zenvorio.gwei.view.sharepotser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvorio.gwei.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PosterViewFight extends ConstraintLayout {
    private static final String TAG = "PosterViewFight";

    private final ImageView ivImg;
    private final ImageView ivQrcode;
    private final ImageView ivUserAvatar;
    private final TextView tvUserName;
    private final TextView tvAddress;
    private final TextView tvQrcodeSlogan;
    private final TextView tvOtherTips;

    private final ImageView iv1;
    private final ImageView iv2;
    private final ImageView iv3;
    private final ImageView iv4;

    /**
     * Gets one callback, with either the finished poster or null after a failure; it may be null,
     * and both callbacks check for that.
     */
    private OnCompleteListener mOnCompleteListener;
    /**
     * Set in onSubscribe; destroy() uses it to stop pending loads and callbacks once the poster is
     * no longer needed.
     */
    private Disposable disposable;

    public PosterViewFight(Context context, String ivUrl,
                           int postId, String avatarUrl, String userName, int isAnonymous, int hideLocation, String address,
                           OnCompleteListener onCompleteListener, List<ImgData> imgDataList) {
        super(context);
        mOnCompleteListener = onCompleteListener;
        View rootView = inflate(context, R.layout.view_poster_fight, this);
        ivImg = rootView.findViewById(R.id.iv_img);
        ivQrcode = rootView.findViewById(R.id.iv_qrcode);
        ivUserAvatar = rootView.findViewById(R.id.iv_user_avatar);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvAddress = rootView.findViewById(R.id.tv_address);
        tvQrcodeSlogan = rootView.findViewById(R.id.tv_qrcode_slogan);
        tvOtherTips = rootView.findViewById(R.id.tv_other_tips);

        iv1 = rootView.findViewById(R.id.iv_1);
        iv2 = rootView.findViewById(R.id.iv_2);
        iv3 = rootView.findViewById(R.id.iv_3);
        iv4 = rootView.findViewById(R.id.iv_4);

        // Only the value 1 counts as anonymous and shows the fixed label; any other value shows
        // userName.
        tvUserName.setText(isAnonymous == 1 ? "匿名" : userName);
        // Only the value 1 hides the location, leaving the address text empty.
        tvAddress.setText(hideLocation == 1 ? "" : address);
        tvQrcodeSlogan.setText("机位PK中~请扫码支持");

        // Each Glide submit().get() blocks, so this must run on the io scheduler set below; the
        // first failure ends the stream in onError, which hands the listener a null bitmap.
        Observable.create((ObservableOnSubscribe<Data>) emitter -> {
            // The main image is emitted first, so ivImg is sized before the smaller images and the
            // QR code arrive.
            Drawable drawable = Glide.with(ivImg).load(ivUrl).submit().get();
            emitter.onNext(new Data(Data.TYPE_IV_IMG, drawable));
            // 生成分享二维码
            String schema = EncodeUtils.urlEncode("gwei://detail/type?id=40" + postId);
            String qrContent = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenvorio.gwei&fromcase=40003&android_schema=" + schema
                    + "&ios_scheme=" + schema;
            // The QR bitmap is 148 px square, black, drawn with the ic_qrcode_logo bitmap as its
            // logo.
            Bitmap qrBitmapBig = QRCodeEncoder.syncEncodeQRCode(qrContent, 148, Color.BLACK,
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_qrcode_logo));

            emitter.onNext(new Data(Data.TYPE_QRCODE, qrBitmapBig));
            // Exactly one avatar is emitted: the nameless icon for anonymous posts, the QR logo
            // when avatarUrl is empty, otherwise avatarUrl; all three are circle-cropped.
            if (isAnonymous == 1) {
                Drawable drawableAvatar = Glide.with(ivUserAvatar).load(R.drawable.icon_nameless_white).apply(RequestOptions.circleCropTransform()).submit().get();
                emitter.onNext(new Data(Data.TYPE_AVATAR, drawableAvatar));
            } else {
                if (TextUtils.isEmpty(avatarUrl)) {
                    Drawable drawableAvatar = Glide.with(ivUserAvatar).load(R.drawable.ic_qrcode_logo).apply(RequestOptions.circleCropTransform()).submit().get();
                    emitter.onNext(new Data(Data.TYPE_AVATAR, drawableAvatar));
                } else {
                    Drawable drawableAvatar = Glide.with(ivUserAvatar).load(avatarUrl).apply(RequestOptions.circleCropTransform()).submit().get();
                    emitter.onNext(new Data(Data.TYPE_AVATAR, drawableAvatar));
                }
            }
            // Only the first four entries are used, in order. A null or empty list emits none of
            // them, so iv1 to iv4 and tvOtherTips keep the visibility they have in the layout.
            if (imgDataList != null && imgDataList.size() > 0) {
                Drawable drawable1 = Glide.with(iv1).load(imgDataList.get(0).getUrl()).submit().get();
                emitter.onNext(new Data(Data.TYPE_IV_1, drawable1));

                if (imgDataList.size() > 1) {
                    Drawable drawable2 = Glide.with(iv2).load(imgDataList.get(1).getUrl()).submit().get();
                    emitter.onNext(new Data(Data.TYPE_IV_2, drawable2));
                }
                if (imgDataList.size() > 2) {
                    Drawable drawable3 = Glide.with(iv3).load(imgDataList.get(2).getUrl()).submit().get();
                    emitter.onNext(new Data(Data.TYPE_IV_3, drawable3));
                }
                if (imgDataList.size() > 3) {
                    Drawable drawable4 = Glide.with(iv4).load(imgDataList.get(3).getUrl()).submit().get();
                    emitter.onNext(new Data(Data.TYPE_IV_4, drawable4));
                }
            }
            // Reached only if every blocking load above succeeded; a thrown exception skips it and
            // goes to onError.
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Data>() {
                    // 海报主图的目标宽度
                    int drawableWidth = 1280;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Data data) {
                        int type = data.getType();
                        switch (type) {
                            case Data.TYPE_IV_IMG: {
                                Drawable drawable = data.drawable;
                                int intrinsicHeight = drawable.getIntrinsicHeight();
                                // Scales to the target width while keeping the aspect ratio, e.g.
                                // 640x480 gives a factor of 2.0 and a 1280x960 view; an image
                                // already 1280 wide keeps the layout's own size.
                                if (drawable.getIntrinsicWidth() != drawableWidth) {
                                    double radioW = drawableWidth * 1.0 / drawable.getIntrinsicWidth();
                                    double height = intrinsicHeight * radioW;
                                    ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
                                    layoutParams.width = drawableWidth;
                                    layoutParams.height = (int) height;
                                    ivImg.setLayoutParams(layoutParams);
                                }
                                ivImg.setImageDrawable(drawable);
                                break;
                            }
                            case Data.TYPE_IV_1: {
                                doIvConfirm(iv1, data);
                                break;
                            }
                            case Data.TYPE_IV_2: {
                                doIvConfirm(iv2, data);
                                break;
                            }
                            case Data.TYPE_IV_3: {
                                doIvConfirm(iv3, data);
                                break;
                            }
                            case Data.TYPE_IV_4: {
                                doIvConfirm(iv4, data);
                                break;
                            }
                            case Data.TYPE_QRCODE: {
                                ivQrcode.setImageBitmap(data.bitmap);
                                break;
                            }
                            case Data.TYPE_AVATAR: {
                                ivUserAvatar.setImageDrawable(data.drawable);
                            }
                        }
                    }

                    // Shows the extra-images tip and the given ImageView, then sizes the view from
                    // the drawable's shape before setting it.
                    private void doIvConfirm(ImageView iv, Data data) {
                        tvOtherTips.setVisibility(VISIBLE);
                        iv.setVisibility(VISIBLE);
                        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                        //根据期望宽度, 算出高度
                        int intrinsicWidth = data.drawable.getIntrinsicWidth();
                        int intrinsicHeight = data.drawable.getIntrinsicHeight();
                        // With drawableWidth at 1280, (1280 - 32) / 2 is 624, the same as the
                        // floor; the width never goes below 624.
                        int realWidth = 624;
                        if (drawableWidth != 0) {
                            realWidth = (drawableWidth - 32) / 2;
                            if (realWidth < 624) {
                                realWidth = 624;
                            }
                        }
                        // Height follows the aspect ratio at realWidth, capped at 1.5 times the
                        // width (936 for 624). E.g. 800x1200 gives 0.78 times 1200, i.e. 936,
                        // kept; 800x2000 gives 1560, cut to 936.
                        int realHeight = (int) (intrinsicHeight * (realWidth / Float.valueOf("" + intrinsicWidth)));
                        int maxHeight = (int) (realWidth * 1.5f);
                        if (realHeight > maxHeight) {
                            realHeight = maxHeight;
                        }
                        layoutParams.width = realWidth;
                        layoutParams.height = realHeight;
                        iv.setLayoutParams(layoutParams);
                        iv.setImageDrawable(data.drawable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error no more items arrive and onComplete is not called, so
                        // this is the listener's only callback in that case.
                        Log.e(TAG, "onError: ", e);
                        if (mOnCompleteListener != null) {
                            mOnCompleteListener.onComplete(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        //打印日志
                        if (iv1.getVisibility() == VISIBLE) {
                            ViewGroup.LayoutParams layoutParams1 = iv1.getLayoutParams();
                            Log.i("PosterViewFight", "onComplete iv1: " + layoutParams1.width + "," + layoutParams1.height);
                            if (iv2.getVisibility() == VISIBLE) {
                                ViewGroup.LayoutParams layoutParams2 = iv2.getLayoutParams();
                                Log.i("PosterViewFight", "onComplete iv2: " + layoutParams2.width + "," + layoutParams2.height);
                            }
                            if (iv3.getVisibility() == VISIBLE) {
                                ViewGroup.LayoutParams layoutParams2 = iv3.getLayoutParams();
                                Log.i("PosterViewFight", "onComplete iv3: " + layoutParams2.width + "," + layoutParams2.height);
                            }
                            if (iv4.getVisibility() == VISIBLE) {
                                ViewGroup.LayoutParams layoutParams2 = iv4.getLayoutParams();
                                Log.i("PosterViewFight", "onComplete iv4: " + layoutParams2.width + "," + layoutParams2.height);
                            }
                        }
                        if (mOnCompleteListener != null) {
                            // Runs after every emitted image has been set, so the drawn bitmap
                            // contains all of them.
                            mOnCompleteListener.onComplete(ImageUtils.view2Bitmap(PosterViewFight.this));
                        }
                    }
                });
    }

    /**
     * Stops the load stream if it is still running; a second call does nothing because of the
     * isDisposed check.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Called on the main thread with the rendered poster, or with null if loading failed.
     */
    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    /**
     * One loaded resource tagged with a TYPE_ constant; bitmap is set only for TYPE_QRCODE,
     * drawable for every other type, and the unused field stays null.
     */
    public static class Data {
        static final int TYPE_IV_IMG = 0;
        static final int TYPE_IV_1 = 1;
        static final int TYPE_IV_2 = 2;
        static final int TYPE_IV_3 = 3;
        static final int TYPE_IV_4 = 4;
        static final int TYPE_AVATAR = 5;
        static final int TYPE_QRCODE = 6;

        int type;
        Bitmap bitmap;
        Drawable drawable;

        public Data(int type, Bitmap bitmap) {
            this.type = type;
            this.bitmap = bitmap;
        }

        public Data(int type, Drawable drawable) {
            this.type = type;
            this.drawable = drawable;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * Describes one extra image; this class reads only its url, through getUrl.
     */
    public static class ImgData {

        public String url;
        public String width;
        public String height;

        //九宫格图片
        public String gridResetImgUrl;

        public int measureHeight;

        public ImgData(String url, String width, String height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getGridResetImgUrl() {
            return gridResetImgUrl;
        }

        public void setGridResetImgUrl(String gridResetImgUrl) {
            this.gridResetImgUrl = gridResetImgUrl;
        }

        public int getMeasureHeight() {
            return measureHeight;
        }

        public void setMeasureHeight(int measureHeight) {
            this.measureHeight = measureHeight;
        }
    }
}

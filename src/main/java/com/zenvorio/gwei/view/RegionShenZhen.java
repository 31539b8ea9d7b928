/*
 * Shows a clickable district map built from the path elements of an XML raw resource. The path
 * named 背景 becomes the background outline and every other path becomes a RegionArea titled by its
 * name. Parsing runs on a worker thread and the finished list is posted to the main thread; until
 * then onDraw fills the view grey. onDraw scales the canvas so the outline fits the view width
 * less 20dp, then fills and strokes each district and draws its title. onTouchEvent divides touch
 * coordinates by the same scale to find the district tapped, toggles the selection and reports it
 * to the listener.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.zenvorio.gwei.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 深圳行政区域地图
 */
public class RegionShenZhen extends View {

    //默认颜色
    private int DefColor = -1;

    /**
     * mPaint fills the shapes and draws the titles; mStrokePaint outlines each district, dashed or
     * solid.
     */
    private Paint mPaint, mStrokePaint;
    private Path bgPath;
    private List<RegionArea> regionItemList;
    private int width;
    /**
     * Canvas scale from path units to pixels. Zero or less means not yet computed.
     */
    private float scale = -1;
    private RectF boundsRectF;
    /**
     * Reused by isTouch for each hit test, to avoid allocating on every touch.
     */
    private Region touchRegion;
    private RectF districtBoundsRectF;
    private DashPathEffect dashPathEffect;
    /**
     * The selected district, compared with the others by title.
     */
    private RegionArea selArea;

    private OnAreaClickListener mOnAreaClickListener;

    public RegionShenZhen(Context context) {
        this(context, null);
    }

    public RegionShenZhen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionShenZhen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boundsRectF = new RectF();
        districtBoundsRectF = new RectF();
        touchRegion = new Region();
        regionItemList = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        // Dashes of 5 units with gaps of 2. These are drawn after canvas.scale, so they scale with
        // the map.
        dashPathEffect = new DashPathEffect(new float[]{5, 2}, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        // Size 15 is applied in path units, because titles are drawn on the scaled canvas.
        mPaint.setTextSize(15);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStrokeWidth(dp2px(0.5f));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setPathEffect(dashPathEffect);

        initData();
    }

    private void initData() {
        // Parsing the raw resource runs off the main thread; the view redraws once the paths are
        // ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = getContext().getResources().openRawResource(R.raw.svg_sz);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (is == null) {
                    return;
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                Document document = null;
                try {
                    document = factory.newDocumentBuilder().parse(is);
                } catch (SAXException | IOException | ParserConfigurationException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (document == null) {
                    return;
                }
                Element root = document.getDocumentElement();
                // The districts are gathered in a list of their own and handed to the UI thread,
                // where onDraw and onTouchEvent read them, only once complete.
                List<RegionArea> items = new ArrayList<>();
                NodeList path_node = root.getElementsByTagName("path");
                RegionArea spItem;
                for (int i = 0; i < path_node.getLength(); i++) {
                    Element single = (Element) path_node.item(i);
                    String name = single.getAttribute("android:name");
                    String pathData = single.getAttribute("android:pathData");
                    Path path = PathParser.createPathFromPathData(pathData);
                    // The bounds of the background path set the map's extent, which is used for
                    // the scale and the measured height.
                    if ("背景".equals(name)) {
                        bgPath = path;
                        bgPath.computeBounds(boundsRectF, true);
                    } else {
                        // Each district starts with the DefColor value current when the thread
                        // runs; -1 is opaque white.
                        spItem = new RegionArea(path, DefColor, name);
                        items.add(spItem);
                    }
                }
                // If the view has not been measured yet, width is 0 and this scale comes out
                // negative, which leaves onDraw to compute it.
                scale = (width - dp2px(20f)) / boundsRectF.width();
                new Handler(Looper.getMainLooper()).post(() -> {
                    regionItemList = items;
                    invalidate();
                });
            }
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            width = dp2px(100f);
        }
        // The scale is computed only while it is not positive. Once set, it is kept even if the
        // width changes later.
        if (scale <= 0) {
            scale = (width - dp2px(20f)) / boundsRectF.width();
        }
        // The height is the unscaled background height, but never less than 240dp. For example, at
        // density 2 a 180-unit map measures 480px.
        int height = (int) boundsRectF.height();
        height = Math.max(dp2px(240f), height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the posted list arrives, the view shows plain grey.
        if (bgPath == null || regionItemList.size() == 0) {
            canvas.drawColor(Color.GRAY);
            return;
        }
        // Recompute the scale now that the width is known, guarding against zero-width bounds.
        if (scale <= 0) {
            if (boundsRectF != null && boundsRectF.width() != 0) {
                scale = (width - dp2px(20f)) / boundsRectF.width();
            }
        }
        if (scale <= 0) {
            canvas.drawColor(Color.GRAY);
            return;
        }
        // Everything after this point, including paths, text size and the title offsets below, is
        // in path units.
        canvas.scale(scale, scale);
        String title;
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(bgPath, mPaint);
        //绘制所有区
        for (RegionArea item : regionItemList) {
            title = item.getTitle();
            // The selected district gets a fixed highlight fill and always a solid outline.
            if (selArea != null && selArea.getTitle().equals(title)) {
                mPaint.setColor(Color.parseColor("#FAB3B3"));
                mStrokePaint.setPathEffect(null);
            } else {
                mPaint.setColor(item.getColor());
                if (needDotted) {
                    mStrokePaint.setPathEffect(dashPathEffect);
                } else {
                    mStrokePaint.setPathEffect(null);
                }
            }
            canvas.drawPath(item.getPath(), mPaint);
            canvas.drawPath(item.getPath(), mStrokePaint);
        }
        //绘制所有区 文字
        for (RegionArea item : regionItemList) {
            title = item.getTitle();
            item.getPath().computeBounds(districtBoundsRectF, true);
            mPaint.setColor(Color.BLACK);

            // The text starts at the centre of the district's bounds (left edge at the horizontal
            // centre, baseline at the vertical centre) and is then nudged per district by fixed
            // path-unit offsets.
            float drawTextLeft = districtBoundsRectF.left + districtBoundsRectF.width() / 2;
            float drawTextTop = districtBoundsRectF.bottom - districtBoundsRectF.height() / 2;
            int rotate = 0;
            if ("宝安区".equals(title)) {
                drawTextTop += 30f;
                drawTextLeft -= 10f;
            } else if ("光明区".equals(title)) {
                drawTextLeft -= 20f;
                drawTextTop += 10f;
            } else if ("南山区".equals(title)) {
                drawTextLeft -= 5f;
                drawTextTop += 20f;
                rotate = -60;
            } else if ("龙华区".equals(title)) {
                drawTextLeft -= 30f;
                drawTextTop -= 5f;
            } else if ("龙岗区".equals(title)) {
                drawTextTop += 35f;
                drawTextLeft += 15f;
                rotate = -58;
            } else if ("福田区".equals(title)) {
                drawTextTop += 4f;
                drawTextLeft -= 20f;
            } else if ("罗湖区".equals(title)) {
                drawTextTop += 4.5f;
                drawTextLeft -= 15f;
            } else if ("盐田区".equals(title)) {
                drawTextTop += 22f;
                drawTextLeft -= 18f;
                rotate = -50;
            } else if ("坪山区".equals(title)) {
                drawTextLeft -= 13f;
                drawTextTop += 25f;
            } else if ("大鹏区".equals(title)) {
                drawTextLeft -= 25f;
                drawTextTop -= 30f;
            }

            if (rotate == 0) {
                canvas.drawText(title, drawTextLeft, drawTextTop, mPaint);
            } else {
                // Rotate about the text anchor, then rotate back, so later titles are drawn
                // unrotated.
                canvas.rotate(rotate, drawTextLeft, drawTextTop);
                canvas.drawText(title, drawTextLeft, drawTextTop, mPaint);
                canvas.rotate(-rotate, drawTextLeft, drawTextTop);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bgPath == null || regionItemList.size() == 0) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP acts. Returning true for every other action keeps the gesture delivered
        // here, so the ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean sel = false;
            for (RegionArea spItem : regionItemList) {
                // Touch points are in pixels and the paths are in path units, so dividing by the
                // scale undoes canvas.scale.
                if (isTouch(spItem, event.getX() / scale, event.getY() / scale)) {
                    // Tapping the already selected district deselects it.
                    if (selArea != null && selArea.getTitle().equals(spItem.getTitle())) {
                        selArea = null;
                    } else {
                        selArea = spItem;
                        sel = true;
                    }
                    break;
                }
            }
            // A tap outside every district, or on the selected one, leaves no selection, and the
            // listener then receives null.
            if (!sel) {
                selArea = null;
            }

            if (mOnAreaClickListener != null) {
                mOnAreaClickListener.onAreaClick(selArea);
            }
            invalidate();
            return true;
        }
        return true;
    }

    /**
     * 判断事件位置在不在这个区域内
     *
     * @param spItem 某个区域
     * @param x      x
     * @param y      y
     * @return 是否
     */
    private boolean isTouch(RegionArea spItem, float x, float y) {
        spItem.getPath().computeBounds(districtBoundsRectF, true);
        // Region.setPath needs a clip region, here the district's bounds cast to int, which
        // truncates toward zero, so a fraction of a unit at the edges can fall outside the clip.
        touchRegion.setPath(spItem.getPath(), new Region((int) districtBoundsRectF.left, (int) districtBoundsRectF.top, (int) districtBoundsRectF.right, (int) districtBoundsRectF.bottom));
        return touchRegion.contains((int) x, (int) y);
    }

    public int dp2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The match uses contains, so a partial name recolours every district whose title includes it.
     * The view redraws even when nothing matches.
     */
    public void setAreaColor(String areaName, int colorBackground) {
        for (RegionArea item : regionItemList) {
            if (item.getTitle().contains(areaName)) {
                item.setColor(colorBackground);
            }
        }
        invalidate();
    }

    public void resetRegionColor() {
        for (RegionArea item : regionItemList) {
            item.setColor(DefColor);
        }
        invalidate();
    }

    /**
     * Only districts created afterwards and resetRegionColor pick up the new value; nothing is
     * repainted here.
     */
    public void setDefColor(int defColor) {
        DefColor = defColor;
    }

    /**
     * When true, districts other than the selected one are outlined with the dashed effect; when
     * false, all outlines are solid.
     */
    boolean needDotted = true;

    public void setStrokeDottedLine(boolean dotted) {
        needDotted = dotted;
        invalidate();
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        mOnAreaClickListener = onAreaClickListener;
    }

    public boolean hasArea() {
        return selArea != null;
    }

    public void clearSel() {
        selArea = null;
        invalidate();
    }

    public interface OnAreaClickListener {
        void onAreaClick(RegionArea area);
    }
}

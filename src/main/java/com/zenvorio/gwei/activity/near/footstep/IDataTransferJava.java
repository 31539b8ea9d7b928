package com.zenvorio.gwei.activity.near.footstep;

import android.util.Log;

import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.constants.APIServer;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;

import io.reactivex.Observable;

/**
 * Sends the footprint screen's like and collect taps to the server. The screen flips its own state
 * first and hands over only the footprint id, so each call reads the footprint's state on the
 * server and sends the opposite.
 */
public class IDataTransferJava {

    private static final String TAG = "IDataTransferJava";
    private static final IDataTransferJava INSTANCE = new IDataTransferJava();

    public static IDataTransferJava get() {
        return INSTANCE;
    }

    public void upLoadLike(int footprintId) {
        String token = UserDataHelper.getInstance().getLoginToken();
        APIServer server = RetrofitUtils.getDefServer();
        String id = String.valueOf(footprintId);
        send(server.getFootprintInfo(token, footprintId).<SimpleResponse<?>>flatMap(response -> {
            if (!response.isSuccess() || response.getData() == null) return Observable.just(response);
            return response.getData().getHas_like() == 1 ? server.removeLike(token, id) : server.addLike(token, id);
        }));
    }

    public void uploadCollect(Square square) {
        String token = UserDataHelper.getInstance().getLoginToken();
        APIServer server = RetrofitUtils.getDefServer();
        int id = Integer.parseInt(square.getFootprint_id());
        send(server.getFootprintInfo(token, id).<SimpleResponse<?>>flatMap(response -> {
            if (!response.isSuccess() || response.getData() == null) return Observable.just(response);
            return response.getData().getHas_collect() == 1
                    ? server.collectionFootprintCancel(token, id) : server.collectionFootprint(token, id);
        }));
    }

    private void send(Observable<SimpleResponse<?>> request) {
        request.compose(RxJavaHelper.<SimpleResponse<?>>getSimpleTransformer()).subscribe(
                response -> Log.i(TAG, "upload: " + response.isSuccess() + " " + response.getMessage()),
                throwable -> Log.e(TAG, "upload failed", throwable));
    }
}

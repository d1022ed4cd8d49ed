/*
 * Receives the result of CloudApi.fetchCloudBox. When the box, its wrapper and the cloud config
 * are all non-null, it stores the config in Paper under "cloud", where SplashPage reads it. A
 * failed write is only printed; an error result leaves the stored copy unchanged.
 */
package app.ui.main;

import com.renlavik.android.fila.api.CloudBox;
import com.renlavik.android.fila.speedy.Speedy;

import com.orhanobut.logger.Logger;

import io.paperdb.Paper;

public class CloudCallback implements Speedy.ResultCallback<CloudBox> {

    public CloudCallback(SplashPage page) {
    }

    @Override
    public void onSuccess(CloudBox cloudBox) {
        if (cloudBox != null && cloudBox.wrapper != null
                && cloudBox.wrapper.cloud != null) {
            try {
                Paper.book().write("cloud", cloudBox.wrapper.cloud);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d("from network " + cloudBox.toString());
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }
}

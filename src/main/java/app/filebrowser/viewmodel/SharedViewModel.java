/*
 * Holds the currently selected VFile and an extras Bundle as LiveData, so screens sharing this
 * ViewModel can publish and observe them; the getters return the same public fields.
 */
package app.filebrowser.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renlavik.android.fila.virtual.VFile;

public class SharedViewModel extends ViewModel {
    public MutableLiveData<VFile> selectedFile = new MutableLiveData<>();
    public MutableLiveData<Bundle> extras = new MutableLiveData<>();

    public MutableLiveData<VFile> getSelectedFile() {
        return selectedFile;
    }

    public MutableLiveData<Bundle> getExtras() {
        return extras;
    }
}

/*
 * Holds one placeholder string in LiveData, set once in the constructor and exposed to observers
 * read-only through getText.
 */
package com.brivonex.newsandgame.ui.novels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NovelsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public NovelsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is novals fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}

/*
 * Holds one text LiveData for the extra fragment, seeded with a fixed string in the constructor
 * and exposed read-only.
 */
package com.brivonex.newsandgame.ui.extra;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ExtraViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ExtraViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is extra fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}

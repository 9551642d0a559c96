/*
 * Base screen for the app's activities. It sets the subclass layout, hides the soft keyboard on
 * entry, binds views with ButterKnife, and then calls initView, initData and initListener in that
 * fixed order.
 */
package unicom.hand.redeagle.zhfy.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    public Context baseContext;
    public BaseActivity baseThis;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // current content.
        setContentView(setLayoutID());
        getWindow().setBackgroundDrawable(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Any exception from binding or the three init hooks is printed and swallowed. The
        // activity then stays open but only partly set up, and baseContext may still be null.
        try {
            ButterKnife.bind(this);
            baseContext = this;
            baseThis = this;
            initView();
            initData();
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract int setLayoutID();
}

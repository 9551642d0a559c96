package unicom.hand.redeagle.zhfy;

import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the conference screens. Subclasses set their own content view and take the messages
 * meant for them in handleMsg.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void handleMsg(Message msg);
}

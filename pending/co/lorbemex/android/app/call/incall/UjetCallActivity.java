/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal and the call service
 * name this class, so the build needs one until then. It holds only what they use, in the real
 * file's form. Delete this file when the real one comes off the exclusion list.
 */
package co.lorbemex.android.app.call.incall;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class UjetCallActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final void start(Context context) {
            context.startActivity(new Intent(context, UjetCallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}

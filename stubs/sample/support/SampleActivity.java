/* The sample host app's launcher screen: its button opens the support SDK with Ujet.start. */
package sample.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetStartOptions;

public class SampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sample Company app");
        Button support = new Button(this);
        support.setText("Contact support");
        support.setOnClickListener(view -> Ujet.start(new UjetStartOptions.Builder().build()));
        layout.addView(title);
        layout.addView(support);
        setContentView(layout);
    }
}

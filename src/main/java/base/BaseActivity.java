package base;

import android.os.Bundle;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.results.SdkResult;

/**
 * The base of the signature form: it shows the form's views ({@link #binding}), holds the SDK's parts its
 * presenter is built from ({@link #component}), and hands the form's result on to the flow.
 */
public abstract class BaseActivity extends com.telrofen.welcome_sdk.ui.BaseActivity {
    protected ActivitySignatureFormBinding binding;
    protected SdkComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = IncodeWelcome.sdkComponent();
        binding = ActivitySignatureFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /** Publishes the form's result and closes the screen. */
    protected void handleResult(SdkResult result) {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        finish();
    }
}

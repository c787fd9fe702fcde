package midato.cn.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * Sets the layout named by @ContentView and fills the @ViewInject fields and @Event methods.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate: injection sets the content view and then looks up views
        // inside it.
        x.view().inject(this);
    }
}

package midato.cn.activity;

/**
 * The older name of the same base screen.
 */
public class BsActivity extends BaseActivity {
}

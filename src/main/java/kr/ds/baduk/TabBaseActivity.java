package kr.ds.baduk;

/**
 * Base of the tabbed main screen.
 */
public class TabBaseActivity extends BaseActivity {
}

// Stand-in for appcompat-v7's AppCompatActivity (not served): a plain support-v4 FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * There is no setSupportActionBar or getSupportActionBar here, unlike appcompat.
 */
public class AppCompatActivity extends FragmentActivity {
}

/*
 * An AppCompatActivity subclass that the app's activities extend; it adds nothing itself.
 */
package kr.ds.baduk;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}

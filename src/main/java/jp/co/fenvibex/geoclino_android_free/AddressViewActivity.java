/*
 * Lets the user edit three address strings that are stored under the keys "address1" to "address3"
 * in a private SharedPreferences file named by CommonFile.addressSettingFile. onCreate builds the
 * screen and loads the stored values into the three text fields. onPause writes the fields back
 * with spaces removed, so any edit or clear is kept once the screen leaves the foreground. Each
 * clear button empties only its own field, and only after the user confirms a dialog. A single
 * menu item closes the screen.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class AddressViewActivity extends Activity implements View.OnClickListener {
    private EditText address1ET;
    private EditText address2ET;
    private EditText address3ET;
    private Button clear1Btn;
    private Button clear2Btn;
    private Button clear3Btn;

    /**
     * Menu item id for closing the screen; onOptionsItemSelected compares against it, and it is
     * offset from Menu.FIRST like the other menu ids in the app.
     */
    private static final int M_CLOSE = Menu.FIRST + 1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);


        // Window features must be requested before setContentView, or the request fails. Keeping
        // the soft keyboard hidden stops it from covering the form as soon as the screen opens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        setContentView(R.layout.addresseditor);

        address1ET = (EditText) findViewById(R.id.address1);

        address2ET = (EditText) findViewById(R.id.address2);
        address3ET = (EditText) findViewById(R.id.address3);

        //すべてクリアボタン
        clear1Btn = (Button) findViewById(R.id.mailclear1);
        // All three clear buttons share this activity as their listener; onClick tells them apart
        // by comparing view identity.
        clear1Btn.setOnClickListener(this);
        clear2Btn = (Button) findViewById(R.id.mailclear2);
        clear2Btn.setOnClickListener(this);
        clear3Btn = (Button) findViewById(R.id.mailclear3);
        clear3Btn.setOnClickListener(this);

        //設定読み込み
        ReadSetting();
    }

    /**
     * Saving runs before super.onPause on every pause, so leaving through the close menu, the back
     * key or another app all persist the current field contents.
     */
    @Override
    protected void onPause() {
        //設定保存
        update_reference();
        super.onPause();
    }

//メニュー出力
    public boolean onCreateOptionsMenu(Menu menu) {
        // 項目の追加と、アイコンの指定
        menu.add(Menu.NONE, M_CLOSE, Menu.NONE, R.string.address_menu_close)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false for any id other than M_CLOSE, so the item is reported as not handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case M_CLOSE:
                finish();//戻る
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void ReadSetting() {
        // 設定読み込み
        SharedPreferences pref = getSharedPreferences(CommonFile.addressSettingFile, Activity.MODE_PRIVATE);

        // A missing key falls back to an empty string, so on a first run all three fields are
        // blank.
        address1ET.setText(pref.getString("address1", ""));
        address2ET.setText(pref.getString("address2", ""));
        address3ET.setText(pref.getString("address3", ""));
    }

    private void update_reference() {
        //設定保存
        SharedPreferences pref = getSharedPreferences(CommonFile.addressSettingFile, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // deleteSpace removes only the ASCII space character, so " a b@c " is stored as "ab@c",
        // while tabs and newlines are kept as typed.
        editor.putString("address1", deleteSpace(address1ET.getText().toString()));
        editor.putString("address2", deleteSpace(address2ET.getText().toString()));
        editor.putString("address3", deleteSpace(address3ET.getText().toString()));

        // commit writes the file synchronously, so the values are on disk before onPause returns.
        editor.commit();
    }

    //空白削除
    private String deleteSpace(String data) {
        return data.replaceAll(" ", "");
    }

    public void onClick(View v) {
        if (v == clear1Btn) {
            // An empty field produces no dialog. The same check, dialog and clear are repeated
            // below for the second and third fields.
            if (!address1ET.getText().toString().equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);

                ad.setTitle(R.string.address_mes_confirm);
                ad.setMessage(R.string.address_mes_deleteconfirm);

                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OKがクリックされた時の処理
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the on-screen field is cleared here; the empty value reaches
                        // storage at the next onPause.
                        address1ET.setText("");
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                ad.create();
                ad.show();
            }
        } else if (v == clear2Btn) {
            if (!address2ET.getText().toString().equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);

                ad.setTitle(R.string.address_mes_confirm);
                ad.setMessage(R.string.address_mes_deleteconfirm);

                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OKがクリックされた時の処理
                    public void onClick(DialogInterface dialog, int whichButton) {
                        address2ET.setText("");
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                ad.create();
                ad.show();
            }
        } else if (v == clear3Btn) {
            if (!address3ET.getText().toString().equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);

                ad.setTitle(R.string.address_mes_confirm);
                ad.setMessage(R.string.address_mes_deleteconfirm);

                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OKがクリックされた時の処理
                    public void onClick(DialogInterface dialog, int whichButton) {
                        address3ET.setText("");
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                ad.create();
                ad.show();
            }
        }

    }
}

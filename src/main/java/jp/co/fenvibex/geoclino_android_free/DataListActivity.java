/*
 * Lists every measurement held by the MeasureDataLiteClass singleton in a multi-choice ListView
 * and lets the user check rows and delete them. refreshList turns each record into a display-only
 * Data row and installs a new measureDataListAdapter. getView then shows lineation text when
 * present, otherwise strike and dip, and shows a marker image on checked rows. The select-all,
 * clear-all and delete buttons work on the list's check states by position. Those positions match
 * record indexes because rows are built in record order. After a confirmed delete the list is
 * rebuilt from the data store.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 計測データの一覧、編集画面
 */
public class DataListActivity extends Activity implements View.OnClickListener {

    /**
     * Option menu ids: jump to the first row, jump to the last row, and close.
     */
    private static final int MENU_ID_UP = Menu.FIRST;
    private static final int MENU_ID_DOWN = Menu.FIRST + 1;
    private static final int MENU_ID_CLOSE = Menu.FIRST + 2;
    /**
     * Read from the "displaymode" extra. 0, which is also the value when the extra is absent,
     * selects Japanese quadrant notation; any other value shows the raw degree numbers.
     */
    private int mode = 0;
    /**
     * Shared measurement store; obtained with the application context, so it is not tied to this
     * activity's lifetime.
     */
    private MeasureDataLiteClass MDATA;

    private ListView listview;

    private Button selectButton;
    private Button nonSelectButton;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mode = this.getIntent().getIntExtra("displaymode", 0); // モード 1 の場合は右手系

        setContentView(R.layout.datalist);
        //全選択ボタン
        selectButton = (Button) findViewById(R.id.editdata_allselect);
        selectButton.setOnClickListener(this);

        //全解除ボタン
        nonSelectButton = (Button) findViewById(R.id.editdata_allnonselect);
        nonSelectButton.setOnClickListener(this);

        //選択項目削除ボタン
        deleteButton = (Button) findViewById(R.id.editdata_delete);
        deleteButton.setOnClickListener(this);

        //リスト
        listview = (ListView) findViewById(R.id.listview);
        // With multiple choice, each tap toggles that row's checked state, which onClick and
        // getView read by position.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); //マルチチョイスに
        // A row tap toggles only the check state, so the rows are redrawn for getView to follow it.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.invalidateViews();
            }
        });

        //計測データリスト
        MDATA = MeasureDataLiteClass.getInstance(getApplicationContext());

        //データをリストビューに流し込む
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // 項目の追加と、アイコンの指定
        menu.add(Menu.NONE, MENU_ID_UP, Menu.NONE, R.string.editdata_layout_gototop)
                .setIcon(R.drawable.ic_menu_top);
        menu.add(Menu.NONE, MENU_ID_DOWN, Menu.NONE, R.string.editdata_layout_gotobottom)
                .setIcon(R.drawable.ic_menu_bottom);
        menu.add(Menu.NONE, MENU_ID_CLOSE, Menu.NONE, R.string.common_menu_close)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // setSelection scrolls the list so the first or last row is shown.
            case MENU_ID_UP:
                //最上位へ
                listview.setSelection(0);
                break;
            case MENU_ID_DOWN:
                //最下位へ
                listview.setSelection(listview.getCount() - 1);
                break;
            case MENU_ID_CLOSE:
                finish();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void onClick(View v) {

        // 全選択ボタン.
        if (selectButton == v) {
            // Positions run from 0 to MDATA.getSize() - 1, which is the list's row count because
            // refreshList adds one row per record.
            for (int i = 0; i < MDATA.getSize(); i++) {
                listview.setItemChecked(i, true);
            }
            return;
        }

        // 全非選択ボタン
        if (nonSelectButton == v) {
            for (int i = 0; i < MDATA.getSize(); i++) {
                listview.setItemChecked(i, false);
            }
            return;
        }

        // 削除ボタン
        if (deleteButton == v) {
            // This loop only tests whether any row is checked: it stops at the first one, so count
            // ends as 0 or 1. With nothing checked, no dialog is shown.
            int count = 0;
            for (int i = 0; i < MDATA.getSize(); i++) {
                if (listview.isItemChecked(i)) {
                    count++;
                    break;
                }
            }
            if (count == 0) {
                return;
            }

            AlertDialog.Builder al = new AlertDialog.Builder(this);
            al.setTitle(getString(R.string.common_mes_confirm));
            al.setMessage(getString(R.string.editdata_mes_delete));
            al.setPositiveButton(getString(R.string.common_mes_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int what) {
                    // Checked positions are collected again when Yes is pressed, in ascending
                    // order, so the store receives record indexes.
                    ArrayList<Integer> deleteIndexes = new ArrayList<Integer>();

                    for (int i = 0; i < MDATA.getSize(); i++) {
                        if (listview.isItemChecked(i)) {
                            deleteIndexes.add(i);

                        }
                    }
                    // A false result brings up an error dialog, but the list is rebuilt either way
                    // so it shows whatever the store now holds.
                    boolean isDeleted = MDATA.deleteItems(deleteIndexes);
                    if (!isDeleted) {
                        CommonTool.ShowDialog(DataListActivity.this, getString(R.string.common_mes_error), getString(R.string.editdata_mes_error_delete));
                    }
                    refreshList();
                }
            });
            al.setNegativeButton(getString(R.string.common_mes_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int what) {
                    di.dismiss();
                }
            });
            al.create();
            al.show();
            return;
        }

    }

    /**
     * データをリストビューに流し込む
     */
    private int refreshList() {
        ArrayList<Data> setDatas = new ArrayList<Data>();
        // Row numbers shown are 1-based (i + 1), while positions and record indexes stay 0-based.
        for (int i = 0; i < MDATA.getSize(); i++) {
            MeasureDataLite dmy = MDATA.getItem(i);
            String strike = String.valueOf(dmy.soukou);
            String dip = String.valueOf(dmy.keisya);

            String trend = String.valueOf(dmy.trend);
            String plunge = String.valueOf(dmy.plunge);
            String lineation = trend + " " + plunge;

            // In mode 0, soukou 30 with keisya 40 gives "N30E 40E", and trend 200 with plunge 15
            // gives "S20W 15". In other modes the same record shows "30 40" and "200 15".
            if (mode == 0) {
                strike = CommonTool.RightHandStrikeToJapanese(dmy.soukou);
                dip = CommonTool.RightHandDipToJapanese(dmy.soukou, dmy.keisya);
                try {
                    lineation = CommonTool.RightHandTrendToJapanese(dmy.trend) + " " + plunge;
                } catch (Exception e) {
                    // 何もしない
                }
            }
            // 線構造データが未取得の場合は表示しない
            if (dmy.lineationState == 0) {
                lineation = "";
            }

            // An empty lineation string, set when lineationState is 0, is what getView uses to
            // show strike and dip instead.
            Data additem = new Data(Integer.toString(i + 1), dmy.getDisplayDateTime(), strike + " " + dip,
                    lineation, CommonTool.GetIdoString(dmy.ido), CommonTool.GetKeidoString(dmy.kdo));
            setDatas.add(additem);
        }

        // A new adapter is built on each refresh, so the rows always mirror the store's current
        // order and size.
        measureDataListAdapter adapter = new measureDataListAdapter(this, R.layout.soukou_listview_item, setDatas);
        listview.setAdapter(adapter);
        return setDatas.size();

    }

    // 表示するデータ
    private class Data {
        /**
         * Display strings for one row: number, measurement time, combined strike and dip text, and
         * lineation text.
         */
        String displayID;
        String measureTime;
        String strikeDip;
        String lineationStr;

        private Data() {
            displayID = "";
            measureTime = "";
            strikeDip = "";
            lineationStr = "";
        }

        private Data(String _displayID, String _measureTime, String _strikeDip, String _lineationStr, String
                _latitudeStr, String _longitudeStr) {
            displayID = _displayID;
            measureTime = _measureTime;
            strikeDip = _strikeDip;
            lineationStr = _lineationStr;
        }
    }

    // アダプタ定義
    public class measureDataListAdapter extends ArrayAdapter<Data> {

        private int textViewResourceId;
        private List<Data> items;
        private LayoutInflater inflater;


        public measureDataListAdapter(Context context, int textViewResourceId, List<Data> items) {
            super(context, textViewResourceId, items);
            this.textViewResourceId = textViewResourceId;
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row view is reused as is, so every field below is set again on each call,
            // including the marker's visibility.
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(this.textViewResourceId, null);
            }

            Data item = items.get(position);

            TextView noText = (TextView) view.findViewById(R.id.no_text);
            noText.setText(item.displayID);
            TextView timeText = (TextView) view.findViewById(R.id.time_text);
            timeText.setText(item.measureTime);
            TextView strikeDipText = (TextView) view.findViewById(R.id.soukou_text);
            // 線構造データが未取得なら走向・傾斜データを表示
            if (item.lineationStr.equals("")) {
                // Each row shows one line: lineation when it was measured, otherwise strike and
                // dip.
                strikeDipText.setText(getString(R.string.editdata_str_strikedip) + "： " + item.strikeDip);
            } else {
                strikeDipText.setText(getString(R.string.editdata_str_lineation) + "： " + item.lineationStr);
            }

            ImageView iview = (ImageView) view.findViewById(R.id.del_select);

            // The marker follows the check state at the time of drawing; row taps redraw the list,
            // which keeps it current.
            if (listview.isItemChecked(position)) {
                iview.setVisibility(View.VISIBLE);
            } else {
                iview.setVisibility(View.GONE);
            }

            return view;
        }
    }

}

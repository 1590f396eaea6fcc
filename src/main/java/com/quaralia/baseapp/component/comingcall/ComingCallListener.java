/*
 * Shows a floating caller label over other apps while the phone rings, filled from the app's local
 * user table. On RINGING it looks the number up in Frame_User and, when a display name is found,
 * adds a TextView through WindowManager; on IDLE it removes that view. The view and window manager
 * are static, so a label added through one listener instance can be removed through another, such
 * as the receiver's and the service's. A further helper searches device contacts and then a second
 * content provider for a normalized number match.
 */
package com.quaralia.baseapp.component.comingcall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.core.db.FrmDbOpenHelper;

public class ComingCallListener extends PhoneStateListener {
    
    private Context context;
    /**
     * Static, so one label is shared across every listener instance.
     */
    private static TextView tv;
    private static WindowManager wm;
    
    public ComingCallListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // OFFHOOK is not handled, so the label stays up during the call until IDLE arrives.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            String text = getNameByPhoneNum(incomingNumber);
            if (!TextUtils.isEmpty(text)) {
                tv = new TextView(context);
                tv.setBackgroundColor(Color.parseColor("#16ABEA"));
                tv.setTextColor(Color.WHITE);
                tv.setText(text);
                tv.setTextSize(20);
                tv.setPadding(30, 30, 30, 30);
                tv.setGravity(Gravity.CENTER);
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // A system overlay that never takes focus, so key input stays with the call
                // screen; it spans the full width, wraps the text height and is drawn at 0.7
                // alpha.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.alpha = 0.7f;
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(tv, params);
                
            }
            
        }
        else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Both checks cover an IDLE with no label shown; clearing tv makes a repeated IDLE do
            // nothing.
            if (wm != null && tv != null) {
                wm.removeView(tv);
                tv = null;
            }
        }
    }
    
    private String getNameByPhoneNum(String number) {
        String text = null;
        // Numbers shorter than 11 characters get no lookup. The query matches the number as a
        // substring of any of three phone columns and takes only the first row. A row with
        // DisplayName "A" and OuName "Sales" gives "A\nSales"; an empty name, or no row, returns
        // null.
        if (!TextUtils.isEmpty(number) && number.length() >= 11) {
            
            String name = null, user = null;
            SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
            Cursor cursor = db.rawQuery("select DisplayName,OuName from Frame_User where Mobile like ? or Telephoneoffice like ? or Telephonehome like ?", new String[]{"%" + number + "%", "%" + number + "%", "%" + number + "%"});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    name = cursor.getString(0);
                    user = cursor.getString(1);
                }
                cursor.close();
                if (TextUtils.isEmpty(name)) {
                    text = null;
                }
                else {
                    text = name;
                    if (!TextUtils.isEmpty(user)) {
                        text += ("\n" + user);
                    }
                }
            }
            else {
                text = null;
            }
        }
        return text;
    }
    
    
    /**
     * Checks the device phone contacts first and queries the second URI only when no match is
     * found; isPhoneNumExist closes each cursor.
     */
    private boolean contactHasPhoneNum(Context context, String phoneNum) {
        
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        
        ContentResolver localContentResolver = context.getContentResolver();
        
        Cursor localCursor = localContentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        
        boolean isFlag = isPhoneNumExist(localCursor, phoneNum);
        if (!isFlag) {//到Sim卡上查询
            Uri uri = Uri.parse("content://icc/adn");
            localCursor = localContentResolver.query(uri, PHONES_PROJECTION,
                    null, null, null);
            isFlag = isPhoneNumExist(localCursor, phoneNum);
        }
        return isFlag;
    }
    
    /**
     * Stored numbers are stripped of spaces, dashes and "+86" before an exact comparison, so "+86
     * 123-4567" matches "1234567"; phoneNum itself is compared unchanged. A null cursor gives
     * false.
     */
    private boolean isPhoneNumExist(Cursor localCursor, String phoneNum) {
        boolean isFlag = false;
        if (localCursor != null) {
            while (localCursor.moveToNext()) {
                String temp = localCursor.getString(0);
                //数据库中号码也会存在+86 手机号码出现空格,需替换处理
                temp = temp.replace(" ", "");
                temp = temp.replace("-", "");
                temp = temp.replace("+86", "");
                if (phoneNum.equals(temp)) {
                    isFlag = true;
                    break;
                }
            }
            localCursor.close();
        }
        return isFlag;
    }
}

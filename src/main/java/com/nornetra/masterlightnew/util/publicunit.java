/*
 * Static helpers shared by the app's screens: they reshape phone numbers that carry an extension
 * after a dash, hard-wrap text to fit a TextView, keep a first-run flag in SharedPreferences, read
 * and write GBK text files, find or create a folder on external storage, copy text to the
 * clipboard and bind the push account to the user's mobile number. The methods share no state. The
 * phone and QR helpers catch every exception instead of throwing.
 */
package com.nornetra.masterlightnew.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.nornetra.masterlightnew.activity.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class publicunit {
    
    /**
     * When the first dash sits past index 10, it becomes three commas, so "13800001111-123" gives
     * "13800001111,,,123". A dash at index 10 or earlier, or no dash at all (indexOf gives -1),
     * leaves the text unchanged, and null gives "".
     */
    public static String NewTel(String tel) {
        String value = "";
        try {
            value = isEmpty(tel);
            if (value.equals("")) {
                return value;
            }
            if (value.indexOf('-') > 10) {
                value = value.substring(0, value.indexOf('-')) + ",,,"
                        + value.substring(value.indexOf('-') + 1, value.length());
            }
        } catch (Exception e) {
        }

        return value;
    }
    
    /**
     * Same rule as NewTel, but with a single comma, so "13800001111-123" gives "13800001111,123".
     */
    public static String NewTel1(String tel) {
        String value = "";
        try {
            value = isEmpty(tel);
            if (value.equals("")) {
                return value;
            }
            if (value.indexOf('-') > 10) {
                value = value.substring(0, value.indexOf('-')) + ","
                        + value.substring(value.indexOf('-') + 1, value.length());
            }
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Keeps only the first 11 characters once the first dash lies past index 10, so
     * "13800001111-123" gives "13800001111". Any other value passes through unchanged.
     */
    public static String NewTel2(String tel) {
        String value = "";
        try {
            value = isEmpty(tel);
            if (value.equals("")) {
                return value;
            }
            if (value.indexOf('-') > 10) {
                value = value.substring(0, 11);
            }
        } catch (Exception e) {
        }

        return value;
    }

   
    
    /**
     * Drops the first and last character, so "[abc]" gives "abc". For null or a one-character
     * string, the call throws inside and "" comes back.
     */
    public static String getFormatQrCode(String s) {
        String value = "";
        try {
            value = s.substring(1, s.length() - 1);
        } catch (Exception e) {
        }
        return value;
    }

    
    /**
     * Cuts at the first dash instead of at a fixed length. With the dash at index 12,
     * "138000011112-9" keeps all 12 digits, where getNormalTel keeps 11.
     */
    public static String OldTel(String tel) {
        String value = "";
        try {
            value = isEmpty(tel);
            if (value.equals("")) {
                return value;
            }
            if (value.indexOf('-') > 10) {
                value = value.substring(0, value.indexOf('-'));
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String getNormalTel(String tel) {
        String value = "";
        try {
            value = isEmpty(tel);
            if (value.equals("")) {
                return value;
            }
            if (value.indexOf('-') > 10) {
                value = value.substring(0, 11);
            }
        } catch (Exception e) {
        }

        return value;
    }
    
    /**
     * Returns the text with "\n" inserted wherever a line would overflow the view's width minus
     * padding, measured with the view's own Paint; the view itself is not changed. getWidth() is 0
     * before layout, and then every character ends up on its own line.
     */
    public static String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Example with an available width of 10 and characters 4 wide: the first two reach
                // 8 and are kept. The third would reach 12, so "\n" is appended, the width resets
                // and cnt steps back, which makes that character start the next line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // A character wider than the whole line still gets a line of its own.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * Returns true only on the first call ever for the "share" preferences, because it writes
     * false at once with a synchronous commit(). A second call in the same launch already returns
     * false, so read it once and keep the result.
     */
    public static boolean getIsFirstRun(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean isFirstIn = sharedPre.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = sharedPre.edit();
        if (isFirstIn) {
            editor.putBoolean("isFirstRun", false);
            editor.commit();
        }
        return isFirstIn;
    }
    
    /**
     * Tells whether the file exists afterwards; exceptions are printed, not rethrown.
     */
    public static boolean createFile(File destDir) throws Exception {
        try {
            if (!destDir.exists()) {
                // createNewFile does not create parent directories: a missing parent throws, the
                // exception is caught, and the method returns false.
                destDir.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destDir.exists();
    }

    public static String readTxtFile(File txtFile) throws Exception {
        String result = "";
        InputStreamReader reader = null;
        BufferedReader br = null;

        try {
            // Decodes as GBK, the encoding that writeTxtFile writes; every line, the last included,
            // ends with "\r\n". Read errors leave whatever was read so far.
            reader = new InputStreamReader(new FileInputStream(txtFile), "GBK");
            br = new BufferedReader(reader);
            try {
                String s;
                while ((s = br.readLine()) != null) {
                    result = result + s + "\r\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A missing or unreadable file ends up here, and the method then returns "".
            e.printStackTrace();
        } finally {
            // Closing br also closes the wrapped reader, so the second close does nothing more. An
            // IOException from either close reaches the caller.
            if (br != null) {
                br.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
        return result;

    }

    /**
     * Replaces any existing content of outFile. Returns false, with the trace printed, when
     * content is null, the file cannot be opened or the write fails.
     */
    public static boolean writeTxtFile(String content, File outFile) throws Exception {
        FileOutputStream o = null;
        boolean written = true;
        try {
            o = new FileOutputStream(outFile);
            // Encodes as GBK, which readTxtFile reads.
            o.write(content.getBytes("GBK"));
            o.close();
        } catch (Exception e) {
            written = false;
            e.printStackTrace();
        }
        return written;
    }

    public static String isEmpty(String srr) {
        if (srr == null)
            return "";
        else
            return srr;
    } 

    // 获得sd卡路径
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return null;
        }

    }

    /**
     * Makes sure a folder "mpintelligentmobilepos" exists under external storage and returns its
     * path with a trailing slash. Returns "" when storage is not mounted.
     */
    public static String createSDCardDir() {
        if (getSDPath() == null) {
            return "";
        }
        String resPath ;

        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {

            resPath = Environment.getExternalStorageDirectory().getPath()
                    + "/mpintelligentmobilepos/";
            File path = new File(resPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            return resPath;
        }

        return "";
    }
    
    
    
    // 复制到剪贴板
    public static void copyToClipboard(Context mContext, String copyInfo) {
        try {
            // Any failure here, such as a missing clipboard service, is swallowed, and then no
            // toast is shown.
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(copyInfo);//将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
            Toast.makeText(mContext, "文字已复制剪贴板", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }
    
    /**
     * Binds the push account to the logged-in user's mobile number. pushService and getUserInfo()
     * must already be set, because a null there throws outside any catch. Success is ignored, and
     * a failure is only logged under the tag "bl".
     */
    public static void bindPushAccount(MyApplication application){
    	//阿里推送绑定账号
        application.pushService.bindAccount(application.getUserInfo().getMobile(), new CommonCallback() {
			@Override
			public void onSuccess(String s) {
			}
			@Override
			public void onFailed(String s, String s1)
			{
				Log.d("bl", "init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1);
			}
		});
    }
}

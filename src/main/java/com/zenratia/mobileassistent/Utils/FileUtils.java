/*
 * Finds call-recording audio files on device storage and pairs them with call-log entries, and
 * also holds helpers for log files, file sorting, MP3 conversion and free disk space.
 * getBeanRecordPath reads a cached recorder folder from SpUtils under "recorder_path". When that
 * is missing or can't be listed, it searches storage through getRecorderPathByTime and the
 * recursive getFilePath. getClosestFile then picks the file in that folder whose modification time
 * and playback length sit nearest the call. isMatch, isSpecial and isIncludeNumber decide whether
 * a file name fits a call. The instance is created lazily on first use, and the static file field
 * keeps the current log target between writeSocketLog calls.
 */
package com.zenratia.mobileassistent.Utils;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CallRecordsBean;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.StorageBean;
import com.zenratia.mobileassistent.bean.error.ErrorFileBean;
import com.zenratia.mobileassistent.bean.error.ErrorStringBean;
import com.zenratia.mobileassistent.page.helper.ErrorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: FileUtils
 * @Description:文件处理
 */
public class FileUtils {
    private final String TAG = FileUtils.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards; there is no locking around the
     * null check.
     */
    private static FileUtils INSTANCE = null;
    /**
     * Shared by every writeSocketLog call, and replaced only when the weekday-based file name
     * changes.
     */
    static File file;

    public static FileUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileUtils();
        }
        return INSTANCE;
    }

    private FileUtils() {
    }

    /**
     * With more than one storage volume, each volume root is searched in turn and the first hit
     * that exists on disk is returned. Otherwise only the external storage root is searched. The
     * result is "" when nothing fits.
     */
    public String getRecorderPathByTime(long time, String phone, String contacts) {
        ArrayList<StorageBean> storageList = StorageUtils.getStorageData();
        //只有一个存储路径时，在外部存储根目录中查找。
        String path = "";
        if (storageList != null && storageList.size() > 1) {
            for (int i = 0; i < storageList.size(); i++) {
                try {
                    path = getFilePath(new File(storageList.get(i).getPath()), time, phone, contacts);
                } catch (RuntimeException ex) {
                    // A runtime exception's message becomes the candidate path, and the exists
                    // check below keeps it only if it names a real file.
                    path = ex.getMessage();
                }
                //如果获取到的值不为空，并且在文件种存在，就说明获取到了该文件。
                if (StringUtil.isNotEmpty2(path) && new File(path).exists()) {
                    return path;
                }
            }
            return "";
        } else {
            try {
                path = getFilePath(new File(Environment.getExternalStorageDirectory().getPath()), time, phone, contacts);
            } catch (RuntimeException ex) {
                path = ex.getMessage();
            }
            if (StringUtil.isNotEmpty2(path)) {
                if (new File(path).exists()) {
                    return path;
                } else {
                    path = "";
                }
            }
            return path;
        }
    }

    /**
     * Returned by getFilePath when no file under a folder matches.
     */
    static String filePath = "";

    /**
     * Searches depth-first in listFiles order and returns the first match found. Folders whose
     * names hit isUnrelatedFile are not entered at all. A file must have a recording-related
     * keyword in its path, an audio suffix, and pass isMatch. A null listing (unreadable folder or
     * a plain file) yields "".
     */
    public String getFilePath(File file, long time, String phone, String contacts) {
        File[] childFiles = file.listFiles();
        if (childFiles == null) {
            LogUtils.e(TAG, "files is null");
            return "";
        }
        for (int i = 0; i < childFiles.length; i++) {
            File f = childFiles[i];
            if (f.isDirectory()) {
                String floderName = f.getName().toLowerCase();
                // 目录不需要处理的话就不进行递归了，有不相关目录的话性能会低
                if (!(StringUtil.isNotEmpty2(floderName) && isUnrelatedFile(floderName))) {
                    // 在这里会有大量的io操作，压力可想而知，要处理时间
                    String childPath = getFilePath(f, time, phone, contacts);
                    // A match deeper in the tree ends the whole search at once; an empty result
                    // lets the loop go on to the next sibling.
                    if (!TextUtils.isEmpty(childPath)) {
                        return childPath;
                    }
                }
            } else {
                String absolutePath = childFiles[i].getAbsolutePath();
                if (StringUtil.isNotEmpty2(absolutePath)) {
                    String lowerCaseFilePath = absolutePath.toLowerCase();
                    // The keywords are tested against the lower-cased full path, so a folder such
                    // as "/Call/" qualifies every file inside it.
                    if (!(lowerCaseFilePath.contains("record") || lowerCaseFilePath.contains("sound") ||
                            lowerCaseFilePath.contains("录音") || lowerCaseFilePath.contains("call") || lowerCaseFilePath.contains("music"))) {
                        // 路径中不含录音相关的关键字，跳过
                        continue;
                    }
                }
                // 文件不以这些后缀结尾，正常不会为录音文件
                if (isAudioFile(childFiles[i])) {
                    // 进行录音进行匹配
                    if (isMatch(childFiles[i].getName(), phone, contacts, childFiles[i].lastModified(), time)) {
                        return childFiles[i].getPath();
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * 检测录音文件的时间与通话记录的时间是否匹配
     * <p>
     * 思路：通过时间以及文件名中是否包含联系人、电话号码中的任一来判断。
     *
     * @param fileName     录音文件名
     * @param phone        联系人电话
     * @param contact      联系人名称
     * @param recorderTime 录音文件最后更改时间
     * @param time         通话记录的时间
     * @return 时间与文件名均与录音文件匹配就会返回true
     */
    private boolean isMatch(String fileName, String phone, String contact, long recorderTime, long time) {
        //录音文件的更改时间早于通话记录的时间则不匹配
        if (recorderTime < time) {
            return false;
        }
        // Service numbers count as matched when the name holds the matching keyword, even if the
        // digits never appear in it.
        if (isSpecial(phone, fileName)) {
            return true;
        }
        if (TextUtils.isEmpty(contact)) {
            return isIncludeNumber(fileName, phone);
        }
        // Both the number and the contact name are checked, so either one alone in the name is
        // enough.
        return isIncludeNumber(fileName, phone) || fileName.contains(contact); // 包含联系人名称
    }

    private boolean isSpecial(String phone, String fileName) {
        if ("10086".equals(phone) && fileName.contains("移动")) {
            return true;
        } else if ("10000".equals(phone) && fileName.contains("电信")) {
            return true;
        } else if ("10010".equals(phone) && fileName.contains("联通")) {
            return true;
        } else if ("10050".equals(phone) && fileName.contains("铁通")) {
            return true;
        } else if ("10060".equals(phone) && fileName.contains("网通")) {
            return true;
        } else if ("95598".equals(phone) && fileName.contains("电网")) {
            return true;
        } else if ("12121".equals(phone) && fileName.contains("天气")) {
            return true;
        } else if ("110,119,120,122,12122".contains(phone) && fileName.contains("紧急")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the matched file path plus the error bean from getClosestFile. When no file is
     * found, the path is "" and the given timeError bean is returned unchanged. A successful
     * search stores the recording's folder in SpUtils so later calls skip the storage walk.
     */
    public ErrorStringBean getBeanRecordPath(CustomCallRecorderBean timeError, CallRecordsBean appCallLogsEntity) {

        String samePath = SpUtils.getString("recorder_path", "");
        long appTime = appCallLogsEntity.getTimeLong();
        long appDuraTion = appCallLogsEntity.getDuration();
        // The call time is scaled by 1000 and the duration is added; for example, time 100 and
        // duration 5 give 100005.
        long mediaTime = appTime * 1000 + appCallLogsEntity.getDuration();

        ErrorStringBean errorStringBean = new ErrorStringBean();
        //为空说明目前未获取到明确的路径，先通过时间获取录音所在的文件夹，如果拿不到，本次匹配不到。
        if (ToolUtils.getInstance().isEmptyPlus(samePath)) {
            String path = getRecorderPathByTime(appDuraTion, appCallLogsEntity.getNumber(), appCallLogsEntity.getName());
            LogUtils.w(TAG, "getPathByTime time = " + new Date(mediaTime) + " path = " + path);
            if (StringUtil.isEmpty(path)) {
                LogUtils.e(TAG, "not found");
                // Clearing the cache makes the next call search storage again.
                SpUtils.putString("recorder_path", "");
                errorStringBean.setPath("");
                errorStringBean.setBean(timeError);
                return errorStringBean;
            } else {
                String[] split = path.split("/");
                String fileName = split[split.length - 1];
                // The trailing "/" and file name are stripped to get the folder. For example,
                // "/storage/x/Rec/a.amr" becomes "/storage/x/Rec".
                samePath = path.replace("/" + fileName, "");
                LogUtils.w(TAG, "yeah! find:" + samePath);
                SpUtils.putString("recorder_path", samePath);
            }
        }
        File recorderFile = new File(samePath);
        File[] recorderArr = recorderFile.listFiles();
        // A cached folder that was removed or can't be read lists as null, so the folder is
        // searched for again and the cache is rewritten.
        if (recorderArr == null) {
            LogUtils.e(TAG, "something go wrong!!!");
            String path = getRecorderPathByTime(appDuraTion, appCallLogsEntity.getNumber(), appCallLogsEntity.getName());
            LogUtils.w(TAG, "by time = " + new Date(mediaTime) + " path = " + path);
            if (StringUtil.isEmpty(path)) {
                LogUtils.e(TAG, "error path and not found");
                SpUtils.putString("recorder_path", "");
                errorStringBean.setPath("");
                errorStringBean.setBean(timeError);
                return errorStringBean;
            } else {
                String[] split = path.split("/");
                String fileName = split[split.length - 1];
                samePath = path.replace("/" + fileName, "");
                LogUtils.w(TAG, "找到路径:" + samePath);
                SpUtils.putString("recorder_path", samePath);
                recorderFile = new File(samePath);
                recorderArr = recorderFile.listFiles();
            }
        }
        LogUtils.w(TAG, "Number of files under the path: " + recorderArr.length);
        // Every file in the folder is a candidate here, not only the first search hit.
        ErrorFileBean errorFileBean = getClosestFile(timeError, recorderArr,
                appCallLogsEntity.getNumber(), appDuraTion, mediaTime, appTime, appCallLogsEntity.getName());
        if (errorFileBean.getFile() == null) {
            LogUtils.e(TAG, "can't found closest file! ");
            errorStringBean.setPath("");
            errorStringBean.setBean(timeError);
            return errorStringBean;
        } else {
            errorStringBean.setPath(errorFileBean.getFile().getPath());
            errorStringBean.setBean(errorFileBean.getBean());
        }

        return errorStringBean;
    }

    /**
     * @param mediaArr 当前录音文件路径下所以的文件对象
     * @Description:返回与通话记录匹配、修改时间最接近的录音文件
     */
    private ErrorFileBean getClosestFile(CustomCallRecorderBean timeError, File[] mediaArr, String phone,
                                         long appDurTion, long mediaTime, long appTime, String name) {
        long beginT = System.currentTimeMillis();
        ErrorFileBean errorFileBean = new ErrorFileBean();
        File closestFile = null;
        CustomCallRecorderBean bean = timeError;

        if (mediaArr.length != 0) {
            long timeSecond = mediaTime / 1000;
            long closestTime = 180;
            long ackTime = 30;//30S
            long durationDif = appTime;
            for (int i = 0; i < mediaArr.length; i++) {
                String fileName = mediaArr[i].getName();
                long lastModified = mediaArr[i].lastModified();
                long fileTimeSecond = lastModified / 1000;
                if (isMatch(fileName, phone, name, lastModified, appDurTion)) {
                    // The length is in milliseconds from MediaPlayer, so it is divided by 1000 to
                    // compare in seconds.
                    long localRecorderTime = getDuration(mediaArr[i]) / 1000;
                    long sumTime = Math.abs(fileTimeSecond - timeSecond);
                    long dif = Math.abs(localRecorderTime - appTime);
                    // 录音时长的差值在允许范围内才参与比较
                    if (dif <= appTime) {
                        if (sumTime < closestTime) {
                            closestFile = mediaArr[i];
                            closestTime = sumTime;
                            durationDif = dif;
                        }
                        if (closestTime <= ackTime) {
                            ackTime = closestTime;
                        }
                    }
                }
            }

            if (closestFile != null) {
                long fileTime = closestFile.lastModified();
                LogUtils.w(TAG, "ClosestFile:" + phone + ">" + closestFile.getName() + " : " + fileTime + ">" + closestTime + "|" + ackTime + "|" + durationDif);
                // The error bean is recalculated only when some file won; otherwise timeError
                // passes through unchanged.
                bean = ErrorHelper.getInstance().calculateError(ackTime, durationDif, timeError);
            }
        }
        long useT = System.currentTimeMillis() - beginT;
        if (useT > 1000) {
            LogUtils.w(TAG, " getClosestFile: " + phone + " speed [" + useT + "]ms in " + mediaTime);
        }
        errorFileBean.setFile(closestFile);
        errorFileBean.setBean(bean);
        return errorFileBean;
    }

    /**
     * Returns the playback length in milliseconds, or 0 when the file can't be set up or prepared.
     */
    private long getDuration(File file) {
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer(); //录音文件实例化时长
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (Exception e) {
            LogUtils.e(TAG, file.getName() + " -> " + e.getMessage());
        }
        return duration;
    }

    /**
     * A straight substring match is tried first, then split pieces that may be separated in the
     * name. Seven digits are tried as 3+4 and then 4+3, and eight digits as 4+4. Eleven digits are
     * split 3+4+4, so "13812345678" needs "138", "1234" and "5678" all present. Other lengths only
     * match as a whole substring.
     */
    private boolean isIncludeNumber(String fileName, String number) {
        if (fileName.contains(number)) {
            return true;
        }
        if (number.length() == 7) {
            String prefix = number.substring(0, 3);
            String surfix = number.substring(3);
            if (fileName.contains(prefix) && fileName.contains(surfix)) {
                return true;
            }
            prefix = number.substring(0, 4);
            surfix = number.substring(4);
            if (fileName.contains(prefix) && fileName.contains(surfix)) {
                return true;
            }
            return false;
        } else if (number.length() == 8) {
            String prefix = number.substring(0, 4);
            String surfix = number.substring(4);
            return fileName.contains(prefix) && fileName.contains(surfix);
        } else if (number.length() == 11) {
            String prefix = number.substring(0, 3);
            String middle = number.substring(3, 7);
            String surfix = number.substring(7);
            return fileName.contains(prefix) && fileName.contains(middle) && fileName.contains(surfix);
        }
        return false;
    }

    /**
     * Returns the target file name and full path for a converted copy, using the format stored
     * under "recorder_format" (default "mp3"). For example, "/sdcard/Rec/a b.x.amr" gives
     * "a_b_ys.mp3" and "/sdcard/Rec/a b_ys.mp3". The path keeps its spaces, since only the name is
     * cleaned. A path already containing "_ys" is returned as it is, extension included.
     */
    public String[] getZipNamePath(File mediaFile) {
        String[] split = mediaFile.getName().split("\\.");
        String format = SpUtils.getString("recorder_format", "mp3");
        // Everything from the first dot onward is dropped, so "a.b.amr" yields "a".
        String name = split[0];
        name = name
                .replace("<", "_")
                .replace(">", "_")
                .replace("&", "_")
                .replace("'", "_")
                .replace("|", "_")
                .replace(" ", "_");
        if (name.contains("_ys")) {
        } else {
            name = name + "_ys";
        }
        String fileName = name + "." + format;
        String path = mediaFile.getPath();
        if (path.contains("_ys")) {
        } else {
            // Cut at the first dot of the file name, as the name above; the folders keep theirs.
            String[] split2 = path.split("\\.(?=[^/]*$)");
            path = split2[0] + "_ys." + format;
        }
        return new String[]{fileName, path};
    }

    /**
     * A folder is skipped when its lower-cased, trimmed name contains any of these words, so
     * "MyDownloads" is skipped too.
     */
    private boolean isUnrelatedFile(String floderName) {
        floderName = floderName.toLowerCase().trim();
        if (floderName.contains("dcim") || floderName.contains("baidu") || floderName.contains("tencent") || floderName.contains("kugou")
                || floderName.contains("download") || floderName.contains("browser") || floderName.contains("qqbrowser") ||
                floderName.contains("sogou") || floderName.contains("alipay") || floderName.contains("pictures")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The suffix check is case-sensitive, and ".a" accepts any name ending in that letter after a
     * dot.
     */
    private boolean isAudioFile(File childFile) {
        String name = childFile.getName();
        if (name.endsWith(".amr") || name.endsWith(".wav") || name.endsWith(".aac") || name.endsWith(".a") ||
                name.endsWith(".mp4") || name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".awb")) {
            return true;
        }

        return false;
    }

    /**
     * Picks the entry with the latest modification time, keeping the earlier one on ties. If that
     * entry is a folder, it descends into it and repeats. A null or empty array returns new
     * File(""), which is not a directory, so the recursion stops there.
     */
    public File getRecentFile(File[] files) {
        File recentFile = new File("");
        if ((files != null) && (files.length != 0)) {
            recentFile = files[0];
            for (int i = 1; i < files.length; i++) {
                if (files[i].lastModified() > recentFile.lastModified()) {
                    recentFile = files[i];
                }
            }
        }
        if (recentFile.isDirectory()) {
            return getRecentFile(recentFile.listFiles());
        } else {
            return recentFile;
        }
    }

    /**
     * Appends to appFile every entry modified at or after time, descending into matching folders
     * unless their path contains "backups", in which case the folder itself is added. Both times
     * are cut to their first 10 digits, so 1234567890123 becomes 1234567890. Any value with fewer
     * than 10 digits becomes 0.
     */
    public void getRecentFileAll(File[] files, long time, List<File> appFile) {
        if ((files != null) && (files.length != 0)) {
            for (int i = 0; i < files.length; i++) {
                String timeDigits = String.valueOf(time);
                if (StringUtil.isNotEmpty2(timeDigits) && timeDigits.length() >= 10) {
                    timeDigits = timeDigits.substring(0, 10);
                } else {
                    timeDigits = "0";
                }
                // time is reassigned to its truncated form, which later iterations and recursive
                // calls reuse; a 10-digit value stays the same when cut again.
                time = Long.valueOf(timeDigits);
                timeDigits = String.valueOf(files[i].lastModified()) + "";
                if (StringUtil.isNotEmpty2(timeDigits) && timeDigits.length() >= 10) {
                    timeDigits = timeDigits.substring(0, 10);
                } else {
                    timeDigits = "0";
                }
                if (Long.valueOf(timeDigits) >= time) {
                    if (files[i].isDirectory() && !files[i].getPath().contains("backups")) {
                        getRecentFileAll(files[i].listFiles(), time, appFile);
                    } else {
                        appFile.add(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns the collected files sorted oldest first by modification time; the list is empty if
     * nothing qualifies.
     */
    public List<File> getRecentFileList(File[] files, long time) {
        List<File> appFile = new ArrayList<>();
        getRecentFileAll(files, time, appFile);
        if (appFile.size() > 0) {
            fileSort(appFile);
        }
        return appFile;
    }

    /**
     * Bubble sort in place, ascending by lastModified; only strictly greater times are swapped, so
     * equal times keep their order.
     */
    public void fileSort(List<File> appFile) {
        int i, j;
        for (i = 0; i < appFile.size() - 1; i++) {
            for (j = 0; j < appFile.size() - i - 1; j++) {
                if (appFile.get(j).lastModified() > appFile.get(j + 1).lastModified()) {
                    File temp = appFile.get(j);
                    appFile.set(j, appFile.get(j + 1));
                    appFile.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * Sorts newest first in place and logs each name with its size; null or empty lists are left
     * untouched.
     */
    public void fileSortDescending(List<File> appFile) {
        if (appFile != null && appFile.size() > 0) {
            Collections.sort(appFile, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // 降序比较方式
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });

            for (File f : appFile) {
                Log.d(TAG, "fileSortDescending: " + f.getName() + ":" + f.length());
            }
        }

    }

    /**
     * @param callEndTime      电话指令中的结束时间
     * @param currentFileTime  当前录音文件最后的更改时间
     * @return boolean true 或者false
     * @Description:判断当前文件是不是电话拨号后更改时间产生的文件。
     * 1.电话挂断后，最后一个更改的文件，要处理。
     */
    public boolean currentFile(long callEndTime, long currentFileTime) {
        // The difference must be strictly under 15000 in either direction, so a gap of exactly
        // 15000 returns false.
        if (Math.abs(callEndTime - currentFileTime) < 15000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param fileUrl :原文件的路径
     * @param result :转换成功的回调，自行处理
     * @Description:转换MP3
     */
    public void audioConverterMp3(String fileUrl, final IConvertCallback result) {
        try {
            File file = new File(fileUrl);
            if (!file.exists()) return;
            AndroidAudioConverter.with(MyApplication.getInstance().getApplicationContext())
                    .setFile(file)
                    .setFormat(AudioFormat.MP3)
                    .setCallback(result)
                    .convert();
        } catch (Exception e) {
            LogUtils.e(TAG, "audioConverterMp3: 异常" + e.getMessage());
        }
    }


    /**
     * Appends a timestamped entry, followed by a blank line, to a per-weekday file under ipcc/okma
     * on external storage, only while log_flag is set. Because the name repeats weekly, a file
     * last modified on another calendar date is first overwritten with "0". All exceptions are
     * swallowed.
     */
    public void writeSocketLog(final String logBody) {
        if (MyApplication.getInstance().log_flag) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
                Date d = new Date();
                dateFormat.format(d);
                String weekDayName = DateUtils.getWeekDay();
                final String file_name = weekDayName + "_socket_" + "log.txt";
                if (file == null) {
                    file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "ipcc" + File.separator + "okma" + File.separator + file_name);
                } else {
                    // A path that doesn't contain today's weekday name points at another day's
                    // file, so the target is rebuilt.
                    if (!file.getPath().contains(file_name)) {
                        file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "ipcc" + File.separator + "okma" + File.separator + file_name);
                    }
                }
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    file.createNewFile();
                } else {
                    SimpleDateFormat s_sf = new SimpleDateFormat("yyyy/MM/dd");
                    long l_last = file.lastModified();
                    if (!s_sf.format(l_last).equals(s_sf.format(System.currentTimeMillis()))) {
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] bs = "0".getBytes();
                        fos.write(bs);
                        fos.close();
                    }
                }

                File parent_file = new File(file.getParent());
                String str_ifclear = SpUtils.getString("ifclear", "0");
                // While "ifclear" is "0", every socket_log file in the folder is deleted, today's
                // included. The "rw" open below then creates it again.
                if ("0".equals(str_ifclear)) {
                    clearTemp(parent_file);
                }
                SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd——HH:mm:ss");
                String str_nowDate = sf.format(d);
                String body = "[" + str_nowDate + "]===>" + logBody;
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes the write append rather than overwrite.
                raf.seek(file.length());
                raf.write(body.getBytes());
                raf.write("\n\n".getBytes());
                raf.close();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * 删除目录下的socket日志文件
     */
    public void clearTemp(File file_path) {
        Log.i("resbody", "清理目录" + file_path.getPath());
        int deletedCount = 0;
        File[] str_files = file_path.listFiles();
        if (str_files != null) {
            for (int i = 0; i < str_files.length; i++) {
                File f = str_files[i];
                Log.i("resbody", "清理文件：" + f.getName());
                if (f.getName().contains("socket_log")) {
                    f.delete();
                    deletedCount++;
                }
            }
        }

        if (deletedCount == 0 || deletedCount == 1) {
            Log.i("resbody", "清理完成");
            SpUtils.putString("ifclear", "1");
        }

    }

    /**
     * Creates the folder if needed and replaces the whole content of LAST_LOCAL_CONTACTS.txt using
     * the platform default charset; failures are only printed.
     */
    public void writeFileData(String fileContent) {
        try {
            File updatepath = new File(android.os.Environment.getExternalStorageDirectory() + "/ipcc/okma/");
            updatepath.mkdirs();
            File updatefile = new File(android.os.Environment.getExternalStorageDirectory() +
                    "/ipcc/okma/" + "LAST_LOCAL_CONTACTS.txt");
            if (!updatefile.exists()) {
                updatefile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(updatefile);
            byte[] bs = fileContent.getBytes();
            fos.write(bs);
            fos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads LAST_LOCAL_CONTACTS.txt into a String in one read sized by available(); returns "" if
     * the file can't be opened or read.
     */
    public String readFileSdcard() {
        String res = "";
        try {
            SoftReference ht = new SoftReference(new File(android.os.Environment.getExternalStorageDirectory() +
                    "/ipcc/okma/" + "LAST_LOCAL_CONTACTS.txt"));
            FileInputStream fin = new FileInputStream((File) ht.get());
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, 0, length);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 数据目录的剩余空间（字节）
     *
     * @return
     */
    public long GetAvailableSize() {
        // StatFs reports the bytes free to applications on the data partition, not on external
        // storage.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBytes();
    }
}

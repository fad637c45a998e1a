// Stands in for the ffmpeg library's helpers: command splitting, the vk.log return code, asset
// and file copies. Its licence check always refuses.
package com.netcompss.ffmpeg4android;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GeneralUtils {
    public static final String RETURN_CODE = "ffmpeg return code: ";
    private static final String LICENSE_ASSET = "ffmpeg4android.lic";
    private static final String DEMO_VIDEO_ASSET = "in.mp4";

    private GeneralUtils() {
    }

    public static String[] utilConvertToComplex(String commandLine) {
        return commandLine.trim().split("\\s+");
    }

    // The last code LoadJNI wrote to the log, or "-1" when the log holds none.
    public static String getReturnCodeFromLog(String logPath) {
        String code = "-1";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logPath));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith(RETURN_CODE)) {
                        code = line.substring(RETURN_CODE.length()).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return code;
        }
        return code;
    }

    public static boolean isLicenseValid(Context context, String workFolder) {
        return false;
    }

    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String folder) {
        copyAssetIfNeeded(context, LICENSE_ASSET, folder);
    }

    public static void copyDemoVideoFromAssetsToSDIfNeeded(Context context, String folder) {
        copyAssetIfNeeded(context, DEMO_VIDEO_ASSET, folder);
    }

    private static void copyAssetIfNeeded(Context context, String asset, String folder) {
        File target = new File(folder, asset);
        if (target.exists()) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(asset);
            target.getParentFile().mkdirs();
            copy(in, new FileOutputStream(target));
        } catch (IOException e) {
            // The app's assets do not hold it.
        }
    }

    public static boolean deleteFileUtil(String path) {
        return new File(path).delete();
    }

    public static void copyFileToFolder(String filePath, String folder) throws IOException {
        File source = new File(filePath);
        new File(folder).mkdirs();
        copy(new FileInputStream(source), new FileOutputStream(new File(folder, source.getName())));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

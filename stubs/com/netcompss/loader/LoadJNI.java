// Stands in for the ffmpeg library's native runner: hands the command to the host's ffmpeg
// program and writes its output and exit code to workFolder + "vk.log".
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

public final class LoadJNI {
    private static final String FFMPEG = "/usr/bin/ffmpeg";

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException, IOException, InterruptedException {
        if (args.length == 0 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("Not an ffmpeg command: " + Arrays.toString(args));
        }
        String[] command = args.clone();
        command[0] = FFMPEG;
        File log = new File(workFolder, "vk.log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        process.getOutputStream().close();
        int code = process.waitFor();
        Writer writer = new FileWriter(log, true);
        try {
            writer.write("\n" + GeneralUtils.RETURN_CODE + code + "\n");
        } finally {
            writer.close();
        }
    }
}

/*
 * Writes JaCoCo coverage data from the in-process agent to a per-version .exec file, reaching the
 * agent and its core data classes only through reflection. generateEcFile finds the target file
 * through getExecFile, which joins the directory chosen by getCoverageDir with a name built from
 * the app's version name. When that file already exists, mergeExecFile first folds its recorded
 * data into the agent's live store, so the file rewritten afterwards holds both the old and the
 * current data. File and reflection failures end in a false result rather than an error.
 */
package com.youzan.mobile.yzcoverage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JacocoUtils {

    /**
     * Emits true when the dump was written and false when any step threw; the failure is logged
     * and never reaches onError. Nothing runs until the Observable is subscribed; the work runs on
     * the IO scheduler and the result is delivered on the Android main thread.
     */
    public static Observable<Boolean> generateEcFile(final Context context) {
        return Observable.just(context)
                .map(new Func1<Context, Boolean>() {
                    @Override
                    public Boolean call(Context context) {
                        FileOutputStream out = null;
                        File executionDataFile = getExecFile(context);
                        try {
                            if (!executionDataFile.exists()) {
                                executionDataFile.createNewFile();
                            }else{
                                // Must run before the FileOutputStream below is opened, because
                                // opening with append set to false truncates the file and would
                                // erase the data to be merged.
                                mergeExecFile(context);
                            }

                            //write coverage data to file
                            out = new FileOutputStream(executionDataFile.getPath(), false);
                            // Throws ClassNotFoundException when the app does not carry the JaCoCo
                            // agent runtime, which lands in the catch and yields false.
                            Object agent = Class.forName("org.jacoco.agent.rt.RT")
                                    .getMethod("getAgent")
                                    .invoke(null);

                            // Passing false returns the data without resetting the agent's
                            // counters, so later dumps still include hits recorded before this
                            // one.
                            byte[] data = (byte[]) agent.getClass()
                                    .getMethod("getExecutionData", boolean.class)
                                    .invoke(agent, false);
                            out.write(data);
                            return true;
                        } catch (Exception e) {
                            Log.e("JacocoUtils", "generateEcFile: " + e.getMessage());
                            return false;
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Data from different version names goes to different files, so a merge only combines data
     * recorded under the same version name.
     */
    static String getExecFileName(Context context) {
        return getVersionName(context) + ".exec";
    }

    /**
     * Uses the app-specific external directory only when both storage permissions are held and
     * storage is mounted; getExternalFilesDir can still return null, and then the internal files
     * directory is used instead.
     */
    public static File getCoverageDir(Context context) {
        File dir = null;
        if (hasStoragePermission(context) && "mounted".equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir("coverages");
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "coverages");
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Falls back to an empty name when the package lookup throws or versionName is null, so
     * callers always get a non-null string.
     */
    static String getVersionName(Context context) {
        String versionName = "";
        try {
            // get app version
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi != null) {
                versionName = pi.versionName == null ? "" : pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static File getExecFile(Context context) {
        File coverageDir = getCoverageDir(context);
        String execFileName = getExecFileName(context);
        return new File(coverageDir, execFileName);
    }

    /**
     * Before Android M, permissions are granted at install time, so the check passes at once; from
     * M on, both read and write must have been granted at runtime.
     */
    private static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Reads the existing exec file into a fresh ExecutionDataStore, then replays that store into
     * the agent's runtime store, where each class entry from the file is merged with the live
     * data. Any failure propagates to generateEcFile.
     */
    private static void mergeExecFile(Context context) throws Exception {
        Object agent = Class.forName("org.jacoco.agent.rt.RT").getMethod("getAgent").invoke(null);
        // Core data classes are looked up under the package of the agent object's class rather
        // than under a fixed name, so they come from the same package as the running agent.
        String corePackageName = agent.getClass().getPackage().getName();

        ByteArrayOutputStream readByteArrayOutputStream = new ByteArrayOutputStream();
        Object executionDataStore = createInstance(corePackageName + ".core.data.ExecutionDataStore");
        Object executionDataWriter = Class.forName(corePackageName + ".core.data.ExecutionDataWriter")
                .getConstructor(new Class[]{OutputStream.class})
                .newInstance(new Object[]{readByteArrayOutputStream});

        // read execution data from file
        File oldf = getExecFile(context);
        Class<?> dataClass = Class.forName(corePackageName + ".core.data.ExecutionDataReader");
        Class<?> visitorClass = Class.forName(corePackageName + ".core.data.IExecutionDataVisitor");
        Class<?> visitor2Class = Class.forName(corePackageName + ".core.data.ISessionInfoVisitor");
        FileInputStream fileInputStream = new FileInputStream(oldf);
        try {
        Object oldExecutionDataReader = dataClass.getConstructor(new Class[]{InputStream.class})
                .newInstance(new Object[]{fileInputStream});
        // Class entries read from the file go into executionDataStore, while session entries go to
        // executionDataWriter.
        oldExecutionDataReader.getClass()
                .getMethod("setExecutionDataVisitor", new Class[]{visitorClass})
                .invoke(oldExecutionDataReader, executionDataStore);
        oldExecutionDataReader.getClass()
                .getMethod("setSessionInfoVisitor", new Class[]{visitor2Class})
                .invoke(oldExecutionDataReader, executionDataWriter);
        oldExecutionDataReader.getClass()
                .getMethod("read")
                .invoke(oldExecutionDataReader);
        } finally {
            // Closed in finally so the file handle is released even when reading fails.
            fileInputStream.close();
        }

        // merge the data read from file into the agent's runtime store
        Object runData = agent.getClass()
                .getMethod("getData")
                .invoke(agent);
        // Read through getDeclaredField with setAccessible, which also reaches a non-public field;
        // if the field is absent, NoSuchFieldException ends the merge.
        Field storeField = runData.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object storeValue = storeField.get(runData);
        // accept walks every entry in executionDataStore and hands each one to the runtime store
        // acting as the visitor.
        executionDataStore.getClass()
                .getMethod("accept", new Class[]{visitorClass})
                .invoke(executionDataStore, new Object[]{storeValue});
    }


    /**
     * Uses the public no-argument constructor; the only caller passes no arguments.
     */
    private static Object createInstance(String targetClassName, Object... args) throws Exception {
        return Class.forName(targetClassName)
                .getConstructor()
                .newInstance(args);
    }
}

/*
 * Saves a list of uri strings to a file named "imgPickerCache" in the context's external cache dir
 * and reads it back, with the file work on an AsyncTask background thread. save() writes
 * cachedUris with Java serialization and then reports success through the callback. load()
 * replaces cachedUris with the list stored in the file and then hands it to the callback. Both
 * results arrive in onPostExecute, so the callback must be set before the task finishes. If the
 * context has been collected, save() and load() do nothing and no callback fires.
 */
package com.youzan.imagepicker.internal;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists a list of uris in the external cache dir and reads it back.
 */
public class UriCache {
    /**
     * The list that save() writes and load() replaces; callers can change it before calling
     * save().
     */
    public List<String> cachedUris = new ArrayList<>();
    private UriCacheCallback callback;
    /**
     * The context is held weakly, so the cache does not keep an activity alive; it is only
     * resolved when save() or load() starts.
     */
    private WeakReference<Context> contextRef;

    public UriCache(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The given uris are copied into cachedUris by addAll, so later changes to the caller's list
     * are not saved; a null list leaves the cache empty.
     */
    public UriCache(Context context, List<String> unSelectedUris) {
        contextRef = new WeakReference<>(context);
        if (unSelectedUris != null) {
            cachedUris.addAll(unSelectedUris);
        }
    }

    /**
     * Serializes cachedUris as it is when the background task runs, not when save() is called, and
     * reports true or false through onSaveFinished.
     */
    public void save() {
        Context context = contextRef.get();
        if (context != null) {
            // The cache dir is looked up here on the calling thread, while the context is still
            // known to be alive, and captured for the background task.
            final File cacheDir = context.getExternalCacheDir();
            new AsyncTask<Object, Object, Boolean>() {
                // Runs on the main thread after doInBackground and passes on its boolean; a
                // callback set after this point misses the result.
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (callback != null) {
                        callback.onSaveFinished(aBoolean);
                    }
                }

                // Returns true only when the file exists and the whole list was written and
                // flushed; any IOException is printed and leaves the result false.
                @Override
                protected Boolean doInBackground(Object... params) {
                    boolean isSuccess = false;
                    File unSelectedUrisFile = new File(cacheDir, "imgPickerCache");
                    ObjectOutputStream oos = null;
                    try {
                        // createNewFile creates the file only if it is missing, so a second check
                        // is needed to learn whether the file can now be written.
                        if (!unSelectedUrisFile.exists()) {
                            unSelectedUrisFile.createNewFile();
                        }
                        if (unSelectedUrisFile.exists()) {
                            // Opening a FileOutputStream on the file truncates it, so each save
                            // replaces the previous list rather than appending to it.
                            oos = new ObjectOutputStream(
                                    new FileOutputStream(unSelectedUrisFile));
                            oos.writeObject(cachedUris);
                            oos.flush();
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (oos != null) {
                            try {
                                oos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    return isSuccess;
                }

            }.execute();
        }
    }

    public void setCallback(UriCacheCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the list back in the background and always calls onLoadFinished afterwards, even when
     * the file is missing or unreadable.
     */
    public void load() {
        Context context = contextRef.get();
        if (context != null) {
            final File cacheDir = context.getExternalCacheDir();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    File unSelectedUrisFile = new File(cacheDir, "imgPickerCache");
                    ObjectInputStream ois = null;
                    FileInputStream fis = null;
                    try {
                        if (unSelectedUrisFile.exists() && unSelectedUrisFile.isFile()) {
                            fis = new FileInputStream(unSelectedUrisFile);
                            // Every class named in the stream is checked before it is resolved;
                            // anything other than ArrayList or String throws
                            // InvalidClassException, which the catch below prints.
                            ois = new ObjectInputStream(fis) {
                                @Override
                                protected Class<?> resolveClass(ObjectStreamClass desc)
                                        throws IOException, ClassNotFoundException {
                                    String name = desc.getName();
                                    if (!ArrayList.class.getName().equals(name)
                                            && !String.class.getName().equals(name)) {
                                        throw new InvalidClassException(name, "Unexpected class in uri cache");
                                    }
                                    return super.resolveClass(desc);
                                }
                            };
                            // cachedUris is replaced only when the read succeeds; the unchecked
                            // cast relies on the class filter above.
                            cachedUris = (List<String>) ois.readObject();
                        }
                    } catch (IOException | ClassNotFoundException e) {
                        // On any failure cachedUris keeps its earlier contents, which is what
                        // onLoadFinished then receives.
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closing the ObjectInputStream also closes the FileInputStream under
                            // it, so fis is closed directly only if the wrapper was never built.
                            if (ois != null) {
                                ois.close();
                            } else if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                // Delivers cachedUris on the main thread, whether or not the file was read.
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (callback != null) {
                        callback.onLoadFinished(cachedUris);
                    }
                }
            }.execute();
        }
    }

    /**
     * Receives the result of save() and the list from load(), both called on the main thread.
     */
    public interface UriCacheCallback {
        void onSaveFinished(boolean isSuccess);

        void onLoadFinished(List<String> cachedUris);
    }
}

/*
 * Binds images to views or BitmapSetter targets. jobFrom first tries a res: URI or the memory
 * cache; on a miss it shows a placeholder, records the target under the image id and starts a
 * DownloadTask unless one for the same uri is already running. DownloadTask tries a local loader,
 * then a disk cache path from the input's translator, then the remote loader, and applies an
 * optional transformer and callable. onPostExecute caches the outcome and hands it to every target
 * recorded for that id and to the read listeners. Targets and read listeners are held through weak
 * references whose queue belongs to a ListenerCleaner. The running uri and task lists are static
 * and shared by all readers.
 */
package com.netease.loginapi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.loginapi.annotation.Logout;
import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;
import com.netease.loginapi.image.cache.memory.impl.BaseLimitedBitmapCache;
import com.netease.loginapi.image.impl.LocalImageLoader;
import com.netease.loginapi.image.impl.RemoteImageLoader;
import com.netease.loginapi.util.BackgroundTask;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.Trace;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

@Logout(4)
public class ImageReader {

    /**
     * Default mode of every DownloadTask; start maps it to BackgroundTask.FIFO_EXECUTOR, whose
     * queue abortAll clears.
     */
    public static final int FIFO = 1;// 按添加顺序，顺序执行
    /**
     * DownloadTask.start maps this to THREAD_POOL_EXECUTOR; any other value falls back to the FIFO
     * executor.
     */
    public static final int CONCURRENT = 2;// 并发执行
    /**
     * 图片读取成功或失败后的回调监听器
     *
     */
    public interface OnImageReadListener{
        /**
         * Called from onPostExecute when src is 1 (plain load) or 2 (disk cache hit), so a memory
         * hit inside doInBackground (src 3) is not reported.
         */
        void onRead(TaskResult result);
    }

    public interface OnImageBindListener{
        /**
         * tag is the input's image id; fired after a real bitmap is set on a target, both for
         * immediate hits in jobFrom and for downloads in into, but not for placeholders.
         */
        void onBind(String tag, Object target, Bitmap bm);
    }

    static String TAG = ImageReader.class.getSimpleName();
    /**
     * The constructor rejects null, though setBitmapCache accepts any value.
     */
    private BitmapMemoryCache<String> mBitmapCache;//缓存控制器

    /**
     * Image id mapped to the weakly referenced targets waiting for it; into removes the whole set
     * once the task for that id finishes.
     */
    private HashMap<String, HashSet<ObjectReference>> sEmployersRecord = new HashMap<String, HashSet<ObjectReference>>();//将雇员及其雇主记录
    /**
     * Reverse index from each target reference to the id it currently waits for, so
     * updateEmployerRecord can take a reused target out of its old id's set first.
     */
    private HashMap<ObjectReference,String> sEmployerTaskMap = new HashMap<ObjectReference, String>();//对雇员执行的任务
    /**
     * Image id mapped to the value returned by TaskInput.callable; doInBackground and
     * getCallableResult access it under mReentrantLock.
     */
    private HashMap<String, Object> sCallableResult = new HashMap<String, Object>();//加载图片后的回调结果

    /**
     * Weak references, so registering does not keep a listener alive; ListenerCleaner removes the
     * cleared ones.
     */
    protected List<ListenerReference> sListeners = new ArrayList<ListenerReference>();//图片加载后的监听器
    protected List<OnImageBindListener> sBindListeners = new ArrayList<OnImageBindListener>();//绑定后的监听器

    /**
     * uris that have a DownloadTask between onPreExecute and onTaskDone; jobFrom and read do not
     * start a second task for a uri found here.
     */
    protected static CopyOnWriteArrayList<String> sRunningURIs = new CopyOnWriteArrayList<String>();
    /**
     * Tasks that abortAll can stop; addRunningTasks and onTaskDone keep it in step with
     * sRunningURIs.
     */
    private static List<DownloadTask> sRunningTasks = new CopyOnWriteArrayList<DownloadTask>();
    /**
     * Its reference queue is passed to every ListenerReference and ObjectReference; the
     * constructor starts it.
     */
    private ReferenceCleaner<Object> sRefCleaner = new ListenerCleaner(this, new ReferenceQueue<Object>());


    /**
     * Makes the read, call and store of a callable result for one id a single step when tasks run
     * concurrently.
     */
    private ReentrantLock mReentrantLock;

    /**
     * Weak handle to a listener whose equals compares referents, so contains and remove in
     * register and unregister match a fresh reference that wraps an equal listener.
     */
    class ListenerReference extends WeakReference<OnImageReadListener>{
        public ListenerReference(OnImageReadListener referent) {
            super(referent, sRefCleaner.getReferenceQueue());
        }
        @Override
        public boolean equals(Object o) {
            if(o == this) return true;
            if(o instanceof OnImageReadListener){
                // Lets a bare listener compare equal to the reference that holds it.
                return o.equals(this.get());
            }else if(o instanceof ListenerReference){
                // Once cleared, a reference equals only itself, so ListenerCleaner removes exactly
                // the instance that was queued.
                if(this.get() != null)
                    return this.get().equals(((ListenerReference) o).get());
                else return super.equals(o);
            }
            else return super.equals(o);
        }

    }

    /**
     * Weak key for a target in the employer maps; equals and hashCode delegate to the live target,
     * so a new ObjectReference made for the same view finds the entries stored under an earlier
     * one.
     */
    public class ObjectReference extends WeakReference<Object>{
        public ObjectReference(Object referent) {
            super(referent, sRefCleaner.getReferenceQueue());
        }

        @Override
        public boolean equals(Object o) {
            if(o == this) return true;
            if(o instanceof ObjectReference){
                if(this.get() != null){
                    return this.get().equals(((ObjectReference) o).get());
                }else{
                    return super.equals(o);
                }
            }else{
                if(this.get() == null){
                    if(o == null) return true;
                    else return false;
                }else{
                    return this.get().equals(o);
                }
            }
        }

        @Override
        public int hashCode() {
            // Once the target is collected the hash becomes the reference's identity hash, which
            // differs from the one it was stored under.
            if(this.get() == null) return super.hashCode();
            else return this.get().hashCode();
        }
    }

    /**
     * Tells whether bitmap is already shown: the ImageView's drawable, or the background for other
     * views, compared by identity through BitmapGetter or BitmapDrawable.
     */
    static boolean isBitmapSet(View view, Bitmap bitmap){
        Drawable drawable;
        if(view instanceof ImageView){
            drawable = ((ImageView)view).getDrawable();
        }else{
            drawable = view.getBackground();
        }
        if(drawable instanceof BitmapGetter){
            return ((BitmapGetter) drawable).getBitmap() == bitmap;
        }else{
            if(drawable instanceof BitmapDrawable){
                return ((BitmapDrawable)drawable).getBitmap() == bitmap;
            }
            if(drawable != null){
                return drawable.equals(bitmap);
            }else return false;
        }
    }

    /**
     * Views supply their own context; other targets use Image.getContext(), which callers check
     * for null.
     */
    static Context getContext(Object o){
        if(o instanceof View){
            return ((View)o).getContext();
        }else{
            return Image.getContext();
        }
    }

    /**
     * Shows a placeholder that may be a resource id, a Drawable or a Bitmap; null and other types
     * are ignored. A BitmapSetter receives it only when the drawable wraps a bitmap.
     */
    private static void setDefaultBitmap(final TaskInput input, Object target, Object defaultBitmap){
        if(defaultBitmap == null) return;
        if(defaultBitmap instanceof Integer || defaultBitmap instanceof Drawable) {
            Drawable d = null;
            if(defaultBitmap instanceof Integer){
                Context context = getContext(target);
                if(context == null) return;
                d = context.getResources().getDrawable((Integer) defaultBitmap);
            }else d = (Drawable) defaultBitmap;
            if(d != null){
                if(target instanceof View){
                    View view = (View) target;
                    // The input's animation plays on every placeholder set on a view.
                    if (input.anim != null) {
                        view.startAnimation(input.anim);
                    }
                    if(view instanceof ImageView){
                        ((ImageView) view).setImageDrawable(d);
                    }else{
                        view.setBackgroundDrawable(d);
                    }
                }else if(target instanceof BitmapSetter){
                    Bitmap bitmap = null;
                    if(d instanceof BitmapDrawable || d instanceof BitmapGetter){
                        bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable)d).getBitmap() : ((BitmapGetter)d).getBitmap();
                        ((BitmapSetter) target).setBitmap(new TaskResult(input, bitmap));
                    }
                }
            }
        } else if(defaultBitmap instanceof Bitmap) {
            // A Bitmap placeholder goes through setBitmap with judgeEqual false, so its animation
            // always runs.
            TaskResult result = new TaskResult(input, (Bitmap) defaultBitmap);
            setBitmap(target, result, false);
        }
    }
    /**
     * Delivers result.bitmap to a View, as ImageView content or as background, or to a
     * BitmapSetter; any other target, including a collected (null) one, is ignored. With
     * judgeEqual true, a bitmap the view already shows is set without animation, so a repeat cache
     * hit for the same view does not replay it.
     */
    private static void setBitmap(Object target, TaskResult result, boolean judgeEqual){
        TaskInput taskInput = result.taskInput;
        if(target instanceof View){
            View view = (View) target;
            if(view != null){
                if (taskInput.anim != null) {
                    if(judgeEqual && isBitmapSet(view, result.bitmap)){
                        view.setAnimation(null);
                    }else view.startAnimation(taskInput.anim);
                }
                if(view instanceof ImageView){
                    ((ImageView) view).setImageBitmap(result.bitmap);
                }else{
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), result.bitmap));
                }
            }
        }else if(target instanceof BitmapSetter){
            ((BitmapSetter) target).setBitmap(result);
        }
    }

    ImageReader(BitmapMemoryCache<String> mBitmapCache){
        sRefCleaner.start();
        // The lock is created and the cleaner started before the cache is checked.
        mReentrantLock = new ReentrantLock();
        init();
        if(mBitmapCache == null) throw new NullPointerException("图片缓存池不可为空");
        this.mBitmapCache = mBitmapCache;
    }

    /**
     * Rebuilds the shared running lists only if either is null.
     */
    private void init(){
        if(sRunningURIs == null) sRunningURIs = new CopyOnWriteArrayList<String>();
        if(sRunningTasks == null) sRunningTasks = new CopyOnWriteArrayList<DownloadTask>();
    }

    public void informBindListeners(TaskInput input, Object target, Bitmap bitmap){
        for(OnImageBindListener bind: sBindListeners){
            bind.onBind(input.getImageId(), target, bitmap);
        }
    }

    /**
     * Binds the image for input to target. An immediate bitmap comes from a res: URI when there is
     * no image id, else from the memory cache when memoryAccess is set. On a hit the target is
     * first dropped from any pending id, so an older download will not overwrite it. On a miss a
     * placeholder is shown, the target is recorded and a download starts if none runs for this
     * uri.
     */
    public void jobFrom(Object target, TaskInput input){
        Bitmap bitmap = null;
        if(input == null) return;
        if(input.getImageId() == null && Image.getContext() != null){
            bitmap = resolveBitmapFromRes(Image.getContext(), input.uri);
        }else if(input.memoryAccess){
            bitmap = mBitmapCache.get(input.getImageId());
        }
        if(bitmap != null){
            ObjectReference employer = updateEmployerRecord(target);
            sEmployerTaskMap.remove(employer);
            setBitmap(target, new TaskResult(input, bitmap), true);
            informBindListeners(input, target, bitmap);
        }else{
            // A cached id whose get returned null counts as a known failure, since onPostExecute
            // stores null for failed ids, so the error placeholder wins over the default when one
            // is set.
            if(input.getImageId() != null && mBitmapCache.contains(input.getImageId())){
                setDefaultBitmap(input, target, input.getErrorBitmap() == null ? input.getDefaultBitmap() : input.getErrorBitmap());
            }else{
                setDefaultBitmap(input, target, input.getDefaultBitmap());
            }
            // Without both a uri and an id there is nothing to fetch or to key the result by, so
            // only the placeholder stays.
            if(TextUtils.isEmpty(input.uri) || TextUtils.isEmpty(input.getImageId())) return;
            recordEmployer(input, target);
            // Only one task per uri; the target recorded above is served when that task's into
            // finds it under the same image id.
            if(!sRunningURIs.contains(input.uri)){
                new DownloadTask(input).start();
            }
        }
    }

    /**
     * Non-binding read: returns the memory-cached bitmap, or null and on a miss starts a download
     * in the input's execute mode unless the uri is empty or already running. The downloaded
     * result then reaches the cache, the read listeners and any targets recorded for the id.
     */
    public Bitmap read(final TaskInput taskInput){
        Bitmap bitmap = null;
        bitmap = mBitmapCache.get(taskInput.getImageId());
        if(bitmap == null){
            // Labeled block used only for early exits.
            checkBitmap:{
                if(TextUtils.isEmpty(taskInput.uri)) break checkBitmap;
                if (sRunningURIs.contains(taskInput.uri)) break checkBitmap;
                new DownloadTask(taskInput).setExecuteMode(taskInput.executeMode).start();
            }
        }
        return bitmap;
    }

    private void addToFailTaskQueue(TaskInput input){
    }

    /**
     * Moves target out of its previous id's set and into the set for this input's id, creating the
     * set on first use, and points the reverse map at the new id. A duplicate target is kept once,
     * because the set compares references by referent.
     */
    private void recordEmployer(TaskInput taskInput, Object target){
        ObjectReference employer = updateEmployerRecord(target);
        String tag = taskInput.getImageId();
        HashSet<ObjectReference> employers = sEmployersRecord.get(tag);
        if(employers == null){
            employers = new HashSet<ObjectReference>();
            sEmployersRecord.put(tag, employers);
        }
        sEmployerTaskMap.put(employer, tag);
        employers.add(employer);
    }

    /**
     * Returns the bitmap for a res URI whose host is an integer resource id when the drawable is a
     * BitmapDrawable. Any other scheme, a bad number or a missing resource yields null, since
     * every exception is swallowed.
     */
    private Bitmap resolveBitmapFromRes(Context context, String uriString){
        Bitmap bm = null;
        try {
            URI uri = new URI(uriString);
            String scheme = uri.getScheme();
            if("res".equals(scheme)){
                int identifier = Integer.valueOf(uri.getHost());
                Drawable drawable = context.getResources().getDrawable(identifier);
                if(drawable instanceof BitmapDrawable){
                    bm = ((BitmapDrawable)drawable).getBitmap();
                }
            }
        } catch (Exception e){

        }
        return bm;
    }

    /**
     * Builds a fresh reference for target and, if the target waited for an id, removes it from
     * that id's set. The reverse map entry is left for the caller to overwrite or remove.
     */
    private ObjectReference updateEmployerRecord(Object target){
        ObjectReference employer = getReferencedObject(target);
        String imageId = sEmployerTaskMap.get(employer);
        if(imageId != null){
            HashSet<ObjectReference> employers = sEmployersRecord.get(imageId);
            if(employers != null){
                employers.remove(employer);
            }
        }
        return employer;
    }

    private ObjectReference getReferencedObject(Object target){
        // A new reference on each call; lookups depend on ObjectReference.equals and hashCode
        // matching the referent.
        return new ObjectReference(target);
    }

    private void informListeners(TaskResult result){
        for(ListenerReference listenerRef : sListeners){
            // Skips references whose listener was collected but not yet removed by the cleaner.
            if(listenerRef != null && listenerRef.get() != null){
                OnImageReadListener listener = listenerRef.get();
                listener.onRead(result);
            }
        }
    }

    static void print(Object o){
        Trace.p(ImageReader.class, o);
    }

    /**
     * Clears the pending queue of BackgroundTask.FIFO_EXECUTOR, then stops each task in
     * sRunningTasks.
     */
    public void abortAll(){
        BackgroundTask.FIFO_EXECUTOR.clearQueue();
        for(DownloadTask task : sRunningTasks){
            task.stop();
        }
    }

    /**
     * One load of a TaskInput: doInBackground resolves the bitmap and runs the transformer and
     * callable, then onPostExecute caches the outcome and delivers it. Between onPreExecute and
     * onTaskDone or onCancelled its uri counts as running.
     */
    class DownloadTask extends BackgroundTask<Void, Integer, TaskResult>{

        private TaskInput mTaskInput;
        private RemoteImageLoader mRemoteFetcher;
        private int mExecuteMode = FIFO;
        private static final int RETRY_TIME = 0;
        private int mTryTimes = RETRY_TIME + 1;

        long timeStart;

        /**
         * Used by onPostExecute to start a follow-up task with the same input.
         */
        private DownloadTask(int tryTimes, TaskInput input){
            mTryTimes = tryTimes + 1;
            mTaskInput = input;
        }

        public DownloadTask(TaskInput input){
            mTaskInput = input;
        }

        @Override
        protected void onPreExecute() {
            // The uri is marked as running before the background work, so jobFrom or read calls
            // that arrive meanwhile do not start a duplicate.
            addRunningTasks(this);
            if(mTaskInput.getProgressable() != null)
                mTaskInput.getProgressable().onPreLoad();
            timeStart = System.currentTimeMillis();
        }

        /**
         * Source order is: memory cache (returns at once), res: resource, local loader for
         * non-http uris or when picSrc is 1, disk cache file (src 2), then the remote loader when
         * picSrc is 2. Failures arrive as ImageException and are stored in result.e instead of
         * being thrown.
         */
        @Override
        protected TaskResult doInBackground(Void... params) {
            Object callableResult = null;
            mRemoteFetcher = new RemoteImageLoader();
            LocalImageLoader localFetcher = new LocalImageLoader();
            TaskResult result = new TaskResult(mTaskInput);
            // src 1 is the default for local and network loads; 2 marks a disk cache hit and 3 a
            // memory hit.
            result.src = 1;
            result.bitmapMemCache = mBitmapCache;
            if(mTaskInput.memoryAccess){
                Bitmap bitmap = mBitmapCache.get(mTaskInput.getImageId());
                if(bitmap != null){
                    result.bitmap = bitmap;
                    result.src = 3;
                    return result;
                }
            }
            try{
                String scheme = null;
                // An unparsable uri leaves scheme null, which skips the res branch and sends the
                // input to the local loader below.
                localResolve:{
                    URI uri;
                    try {
                        uri = new URI(mTaskInput.uri);
                        scheme = uri.getScheme();
                    } catch (URISyntaxException e) {
                        break localResolve;
                    }
                    try {
                        if("res".equals(scheme) && Image.getContext() != null){
                            int identifier = Integer.valueOf(uri.getHost());
                            Drawable drawable = Image.getContext().getResources().getDrawable(identifier);
                            if(drawable instanceof BitmapDrawable){
                                result.bitmap = ((BitmapDrawable)drawable).getBitmap();
                            }
                        }
                    } catch (Exception e){
                        throw new ImageException("读取资源文件出错");
                    }
                }
                ImageResult imageResult = null;
                boolean stereoAccess = false;
                // An http or https uri skips the local loader and goes to the disk cache and
                // network, unless picSrc is 1.
                if(("http".equals(scheme) || "https".equals(scheme)) && mTaskInput.picSrc != 1){
                    imageResult = null;
                }else{
                    imageResult = localFetcher.fetch(mTaskInput);
                }
                // Computed only when the local loader found nothing, disk caching is allowed and a
                // translator is set; it is also where a fresh download is moved below.
                String cachedPath = (imageResult == null && !mTaskInput.notCacheToDisk && mTaskInput.getLocalPathTranslator() != null) ? mTaskInput.getLocalPathTranslator().translate(mTaskInput.getImageId()) : null;
                // 优先从本地缓存中读取
                if(imageResult == null && cachedPath != null){
                    File file = new File(cachedPath);
                    if(file.exists() && file.canRead()){
                        // The local loader reads through the input's uri, so the uri points at the
                        // cache file for that one call and is then restored.
                        String backUp = mTaskInput.uri;
                        mTaskInput.uri = file.getAbsolutePath();
                        imageResult = localFetcher.fetch(mTaskInput);
                        result.src = 2;
                        mTaskInput.uri = backUp;
                    }
                }
                //如果不再本地缓存中，则去网络上读取
                if(imageResult == null && mTaskInput.picSrc == 2){
                    if(!isNetworkConnected()){
                        mTryTimes = 1;//网络异常的情况下，重试无效
                    }else{
                        imageResult = mRemoteFetcher.fetch(mTaskInput);
                    }
                    // Marks the result as freshly downloaded, so its temporary file is moved or
                    // deleted below.
                    stereoAccess = true;
                }else{
                    print("#从本地读取缓存成功:" + mTaskInput.getImageId());
                }
                if(imageResult == null){
                    throw new ImageException("读取图片失败!");
                }
                result.localPath = imageResult.getPath();
                result.bitmap = imageResult.getImage();
                // The transformer runs on every path except the memory hit, so the bitmap later
                // put in the memory cache is already transformed.
                if(result.bitmap != null && mTaskInput.transformer != null){
                    result.bitmap = mTaskInput.transformer.transform(result.bitmap);
                }
                // A downloaded file is moved to cachedPath and localPath then names it; without a
                // cache path the temporary file is deleted and localPath cleared.
                if(stereoAccess && result.localPath != null && result.bitmap != null){
                    if(cachedPath != null){
                        try{
                            // A null return from Files.cut is routed into the IOException handler,
                            // which deletes the temporary file.
                            if(Files.cut(result.localPath, cachedPath) == null) throw new IOException();
                            result.localPath = cachedPath;
                            print("#保存图片缓存成功:" + result.localPath);
                        }catch (IOException e) {
                            print("#将临时缓存图片存储至本地时发生错误" + e);
                            Files.delete(result.localPath);
                        }
                    }else{
                        Files.delete(result.localPath);
                        result.localPath = null;
                    }
                }
                if(mTaskInput.callable != null){
                    mReentrantLock.lock();
                    try {
                        // With callableResultCanOverride the callable runs every time; otherwise
                        // it runs only when nothing is stored for this id yet. For example, two
                        // tasks for one id without override: the first stores X, the second reads
                        // X under the lock and skips the call.
                        if(mTaskInput.callableResultCanOverride || (!mTaskInput.callableResultCanOverride && (callableResult = sCallableResult.get(mTaskInput.getImageId())) == null)){
                            if((callableResult = mTaskInput.callable.call(mTaskInput, result)) != null){
                                try {
                                    sCallableResult.put(mTaskInput.getImageId(), callableResult);
                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e){

                    } finally {
                        mReentrantLock.unlock();
                    }
                    // The fresh or the previously stored value; null when the callable returned
                    // null or threw.
                    result.callableResult = callableResult;
                }
            }catch(final ImageException e){
                // A SERIOUS error stops every running task and the FIFO queue, not only this one;
                // other levels only record the error.
                switch (e.getSeriousLevel()) {
                    case SERIOUS:
                        abortAll();
                    default:
                        break;
                }
                result.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            // The uri is freed before delivery, so a target that arrives afterwards starts a new
            // task.
            onTaskDone();
            if(result.bitmap != null){
                print("图片下载成功,占用内存为:" + CapacityUnit.BYTE.toKB(BaseLimitedBitmapCache.bitmapSize(result.bitmap)) + "KB@" + result.bitmap.getConfig());
            }else {
                Trace.p(ImageReader.class, "图片下载失败:%s", result.e == null ? "null" : result.e.getMessage());
            }
            if(result == null){
                if(mTaskInput.getProgressable() != null){
                    mTaskInput.getProgressable().onFail("网络异常:" + -1);
                }
                return;
            }else{
                if(result.e != null && result.e.getSeriousLevel() == ImageException.SeriousLevel.NORMAL){
                    if(mTryTimes <= 0){
                        print("#图片下载失败,原因为：" + result.e + " 已重试:" + mTryTimes);
                        new DownloadTask(mTryTimes, mTaskInput).start();
                        return;
                    }else{
                        addToFailTaskQueue(mTaskInput);
                    }
                }
                if(result.bitmap != null){
                    // Stored only when memoryAccess is set and notCacheInMem is not; a failure
                    // below stores null under the id, which jobFrom later reads as a known
                    // failure.
                    if(!mTaskInput.notCacheInMem && mTaskInput.memoryAccess){
                        mBitmapCache.put(mTaskInput.getImageId(), result.bitmap);
                    }
                    if(mTaskInput.getProgressable() != null){
                        mTaskInput.getProgressable().onSuccess();
                    }
                }else{
                    mBitmapCache.put(mTaskInput.getImageId(), null);
                    if(mTaskInput.getProgressable() != null){
                        mTaskInput.getProgressable().onFail(result.e == null ? null : result.e.getMessage());
                    }
                }
            }
            // Recorded targets are served whether the load succeeded or not: the bitmap on
            // success, else the error or default placeholder.
            into(result);
            if(result.src == 2 || result.src == 1){
                informListeners(result);
            }
        }

        /**
         * Takes the whole waiting set for the result's id, so each target is served once; targets
         * that were collected come back null and are ignored by setBitmap and setDefaultBitmap.
         */
        private void into(TaskResult result){
            HashSet<ObjectReference> employers = sEmployersRecord.remove(result.imageId);
            if(employers != null){
                for(ObjectReference employer : employers){
                    if(employer != null){
                        sEmployerTaskMap.remove(employer);
                        Object target = employer.get();
                        if(result.bitmap != null){
                            setBitmap(target, result, false);
                            informBindListeners(mTaskInput, target, result.bitmap);
                        } else{
                            setDefaultBitmap(mTaskInput, target, mTaskInput.getErrorBitmap() == null ? mTaskInput.getDefaultBitmap() : mTaskInput.getErrorBitmap());
                        }
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            Trace.p(ImageReader.class, "任务被强制中断！");
            onTaskDone();
        }

        /**
         * Called from onPreExecute with this task.
         */
        void addRunningTasks(DownloadTask task){
            sRunningURIs.add(mTaskInput.uri);
            sRunningTasks.add(task);
        }

        private void onTaskDone(){
            sRunningURIs.remove(mTaskInput.uri);
            sRunningTasks.remove(this);
        }

        private boolean isNetworkConnected(){
            return true;
        }

        /**
         * Returns this so it can be chained before start.
         */
        public DownloadTask setExecuteMode(int executeMode){
            mExecuteMode = executeMode;
            return this;
        }

        /**
         * Stops the network fetch if doInBackground has already created the loader, then cancels
         * with interruption.
         */
        public void stop(){
            if(mRemoteFetcher != null) mRemoteFetcher.stop();
            cancel(true);
        }

        public void start(){
            if(mExecuteMode == CONCURRENT) {
                executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                executeOnExecutor(FIFO_EXECUTOR);
            }
        }
    }

    /**
     * Locked to pair with the locked read and store in doInBackground.
     */
    public Object getCallableResult(String tag){
        mReentrantLock.lock();
        try {
            return sCallableResult.get(tag);
        } finally {
            mReentrantLock.unlock();
        }
    }
    public void clearCallableResult(){
        sCallableResult.clear();
    }
    public Object removeCallableResult(String tag){
        return sCallableResult.remove(tag);
    }

    /**
     * The reference built for the contains check is discarded and a second one added; because
     * matching is by referent, a listener equal to one already registered is not added twice.
     */
    public void register(OnImageReadListener listener){
        if(listener != null){
            ListenerReference listenerRef = new ListenerReference(listener);
            if(!sListeners.contains(listenerRef)){
                sListeners.add(new ListenerReference(listener));
            }
        }
    }

    /**
     * A new reference matches the stored one by referent through ListenerReference.equals.
     */
    public void unregister(OnImageReadListener listener){
        if(listener != null){
            sListeners.remove(new ListenerReference(listener));
        }
    }

    /**
     * Bind listeners are held strongly, unlike read listeners, and are added at most once by
     * equals.
     */
    public void registerBindListener(OnImageBindListener listener){
        if(listener == null) return;
        if(!sBindListeners.contains(listener)){
            sBindListeners.add(listener);
        }
    }

    public void unregisterBindListener(OnImageBindListener listener){
        if(listener != null)
            sBindListeners.remove(listener);
    }

    /**
     * Drops callable results, cached bitmaps, target records and all listeners, and aborts running
     * tasks. The static running lists are cleared too, which affects every reader, and any
     * exception is swallowed.
     */
    public synchronized void destory(){
        try {
            clearCallableResult();
            getBitmapCache().clear();
            sEmployersRecord.clear();
            sEmployerTaskMap.clear();
            sBindListeners.clear();
            abortAll();
            sRunningTasks.clear();
            sListeners.clear();
            sRunningURIs.clear();
        } catch (Exception e) {

        }
    }

    public BitmapMemoryCache<String> getBitmapCache() {
        return mBitmapCache;
    }

    public void setBitmapCache(BitmapMemoryCache mBitmapCache) {
        this.mBitmapCache = mBitmapCache;
    }

    /**
     * Runs in doInBackground after the bitmap is read; a non-null return is stored per image id
     * and exposed through getCallableResult and TaskResult.callableResult.
     */
    public static interface Callable{
        Object call(TaskInput taskInput, TaskResult result);
    }

    public interface FailureHandler{
        boolean handle(String msg);
        void quit();
    }
}

/*
 * Walks external storage on a background executor, from the root down to five directory levels
 * below it, and sorts files into four groups: APKs, videos, archives or compressed files, and
 * documents. Each match becomes a JunkItem in its group's children, the group size grows, and a
 * progress message is posted. After the walk, each group's children are sorted and delivered with
 * its group id. Progress and finish messages go through a main-looper Handler, so CleanListener
 * callbacks run on the UI thread. Sampled paths are posted as ValueHolder events on the default
 * EventBus. startScan stores the listener before the walk begins.
 */
package com.telbevex.smartcleaner.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.listener.CleanListener;
import com.telbevex.smartcleaner.model.JunkItem;
import com.telbevex.smartcleaner.model.ValueHolder;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.CleanConstants;
import com.telbevex.smartcleaner.utils.FileTypes;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FileScanner {

	private static FileScanner instance;
	private Context context;
	private final int maxDepth=5;
	private JunkItem apkGroup=null;
	private JunkItem documentGroup=null;
	private JunkItem archiveGroup=null;
	private JunkItem videoGroup=null;
	private List<JunkItem> items=null;
	private CleanListener listener;
	private final int finishMessage=10;
	private final int progressMessage=20;
	/**
	 * Bound to the main looper, so onFinish and onProgress run on the UI thread. The listener
	 * field is read when each message is handled.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case finishMessage:
				int groupTypeFinished=msg.arg1;
				// obj holds the list that notifyGroupFinished was given, and arg1 holds the group
				// id.
				List<JunkItem> result=(List<JunkItem>) msg.obj;
				listener.onFinish(groupTypeFinished, result);
				break;
			case progressMessage:
				int groupTypeProgress=msg.arg1;
				JunkItem progress=(JunkItem) msg.obj;
				listener.onProgress(groupTypeProgress, progress);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Grabs a video frame, then scales it to width by height; OPTIONS_RECYCLE_INPUT recycles the
	 * full-size frame. A null result falls back to the type_video drawable.
	 */
	private Bitmap makeVideoThumbnail(String filePath,int width,int height,int kind){
		Bitmap bitmap=null;
		try {
			bitmap=ThumbnailUtils.createVideoThumbnail(filePath, kind);
			bitmap=ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			if(bitmap==null){
				bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.type_video);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return bitmap;
	}

	/**
	 * Double-checked singleton; only the first context passed is kept.
	 */
	public static FileScanner getInstance(Context context){
		if(instance==null){
			synchronized (FileScanner.class) {
				if(instance==null){
					instance=new FileScanner(context);
				}
			}
		}
		return instance;
	}
	
	private FileScanner(Context context){
		this.context=context;
	}
	
	/**
	 * Copies the size, absolute path and name from the file. Callers then replace the name with a
	 * type label from CleanConstants.
	 */
	private JunkItem createItem(File file){
		JunkItem item=new JunkItem();
		item.setSize(file.length());
		item.setPath(file.getAbsolutePath());
		item.setName(file.getName());
		return item;
	}
	
	private void scanStorage(){
		try {
			// The groups are recreated on each scan, so results from a previous walk are not
			// carried over.
			apkGroup=new JunkItem();
			documentGroup=new JunkItem();
			archiveGroup=new JunkItem();
			videoGroup=new JunkItem();
			// The walk starts at the primary shared storage root, at depth 0.
			File internalStorage=Environment.getExternalStorageDirectory();
			if(internalStorage!=null){
				scanDirectory(internalStorage, 0);
			}
			// group ids reported to the listener: 1 apk, 2 video, 3 archive, 4 document
			Collections.sort(apkGroup.getChildren());
			notifyGroupFinished(1, apkGroup.getChildren());
			Collections.sort(videoGroup.getChildren());
			notifyGroupFinished(2, videoGroup.getChildren());
			Collections.sort(archiveGroup.getChildren());
			notifyGroupFinished(3, archiveGroup.getChildren());
			Collections.sort(documentGroup.getChildren());
			notifyGroupFinished(4, documentGroup.getChildren());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Sends nothing when no listener is set.
	 */
	private void notifyGroupFinished(int groupType,List<JunkItem> items){
		if(listener!=null){
			Message message=new Message();
			message.what=finishMessage;
			message.arg1=groupType;
			message.obj=items;
			handler.sendMessage(message);
		}
	}
	
	private void notifyProgress(JunkItem item,int groupType){
		if(listener!=null){
			Message message=new Message();
			message.what=progressMessage;
			message.arg1=groupType;
			message.obj=item;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Lists dir only while depth is at most maxDepth. The first matching check decides the group,
	 * so a file that is both an APK and an archive goes only to the APK group.
	 */
	private void scanDirectory(File dir,int depth){
		if(dir!=null&&dir.exists()&&depth<=maxDepth){
			File [] files=dir.listFiles();
			if(files!=null){
				long numbers=files.length;
				long count=0;
				// post about ten scanned paths per directory
				long step=numbers/10;
				if(numbers%10!=0){
					step++;
				}
				for(File f:files){
					if(count%step==0){
						postScanPath(f.getPath());
					}
					count++;
					if(f.isFile()){
						if(FileTypes.isApk(f)){
							JunkItem item=createItem(f);
							item.setIcon(PackageUtil.getApkIcon(context, f.getAbsolutePath()));
							item.setName(CleanConstants.TYPE_NAMES[2]);
							if(!isDuplicate(item)){
								apkGroup.getChildren().add(item);
							}
							// The group size grows by the item's size even when isDuplicate kept
							// the item out of the children.
							apkGroup.setSize(apkGroup.getSize()+item.getSize());
							notifyProgress(item,1);
						}else if(FileTypes.isArchive(f)||FileTypes.isCompressed(f)){
							JunkItem item=createItem(f);
							if(!isDuplicate(item)){
								archiveGroup.getChildren().add(item);
							}
							archiveGroup.setSize(archiveGroup.getSize()+item.getSize());
							item.setIcon(context.getResources().getDrawable(R.drawable.type_note));
							item.setName(CleanConstants.TYPE_NAMES[4]);
							notifyProgress(item,3);
						}else if(FileTypes.isVideo(f)){
							JunkItem item=createItem(f);
							Bitmap thumbnail=makeVideoThumbnail(f.getAbsolutePath(), 60, 60,MediaStore.Video.Thumbnails.MICRO_KIND);
							if(thumbnail!=null){
								item.setIcon(new BitmapDrawable(thumbnail));
							}
							item.setName(CleanConstants.TYPE_NAMES[3]);
							if(!isDuplicate(item)){
								videoGroup.getChildren().add(item);
							}
							videoGroup.setSize(videoGroup.getSize()+item.getSize());
							notifyProgress(item,2);
						}else if(!FileTypes.isCompressed(f)&&FileTypes.isDocument(f)){
							JunkItem item=createItem(f);
							if(FileTypes.isApk(f)){
								item.setIcon(PackageUtil.getApkIcon(context, f.getAbsolutePath()));
							}else if(FileTypes.isImage(f)){
								// Image files in this group get a bitmap from AppIconUtil instead
								// of the generic note icon.
								Bitmap bitmap=AppIconUtil.loadBitmap(context, f.getAbsolutePath());
								item.setIcon(new BitmapDrawable(bitmap));
							}else{
								item.setIcon(context.getResources().getDrawable(R.drawable.type_note));
							}
							item.setName(CleanConstants.TYPE_NAMES[5]);
							if(!isDuplicate(item)){
								documentGroup.getChildren().add(item);
							}
							documentGroup.setSize(documentGroup.getSize()+item.getSize());
							notifyProgress(item,4);
						}
					}else{
						// Subdirectories are followed only below maxDepth, so directories at depth
						// 5 are listed but not descended into.
						if(depth<maxDepth){
							scanDirectory(f,depth+1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Wraps the path in a ValueHolder and posts it on the default EventBus, where subscribers get
	 * it on the thread mode they declare.
	 */
	private void postScanPath(String path){
		ValueHolder holder=new ValueHolder();
		holder.setValue(path);
		EventBus.getDefault().post(holder);
	}
	
	/**
	 * Compares paths case-insensitively against the archive group's children only. An exception
	 * while looping yields false.
	 */
	private boolean isDuplicate(JunkItem item){
		try {
			for(int i=0;i<archiveGroup.getChildren().size();i++){
				JunkItem existing=archiveGroup.getChildren().get(i);
				if(existing.getPath().equalsIgnoreCase(item.getPath())){
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return false;
	}
	
	/**
	 * Replaces the listener and runs the whole walk on TaskExecutor's executor. Any exception is
	 * logged and ends the scan.
	 */
	public void startScan(final CleanListener listener){
		this.listener=listener;
		Runnable run=new Runnable() {
			@Override
			public void run() {
				try {
					scanStorage();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		};
		TaskExecutor.getExecutor().execute(run);
	}
	
}

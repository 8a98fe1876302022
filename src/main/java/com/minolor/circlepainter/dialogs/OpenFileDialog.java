/*
 * Shows a dialog listing the images MediaStore holds under the app's pictures directory, newest
 * first, and hands the chosen path back to the host. The constructor builds everything at once:
 * getImages turns each row into an ImageFile, with getPictureSize and getSizeFormat supplying
 * display strings. A click passes the item's path to the context's onOpen and then dismisses. The
 * context must be an Activity that also implements OnDialogSelectListener, since it is cast to
 * both. The static openImage and shareFileContent helpers stand apart and start a view or share
 * intent for a path.
 */
package com.minolor.circlepainter.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.minolor.circlepainter.ExternalStorageUtils;
import com.minolor.circlepainter.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Use to show list of images/files saved on the SD.
 * Can open sent file "like" chooser.
 * need to implement class with interface OnDialogSelectListener
 * that will be choose which file need to open (by path e.g.)
 *
 */
public class OpenFileDialog extends Dialog {
	/**
	 * Both constants are unused.
	 */
	private final static boolean DEBUG
	                            = false;
	private final static String TAG = "Open_File_Dialog";
	
	/** need to setting provider in the AndroidManifest.xml
	android:name="android.support.v4.content.FileProvider"
	android:authorities="com.minolor.circlepainter.provider"
    android:exported="false"
    android:grantUriPermissions="true"
	*/
	private final static String AUTH 
	                            = "com.minolor.circlepainter.provider";
	
	/**
	* Constructor for the OpenFileDialog.
	*
	* @param	context 	Interface the context as OnDialogSelectListener
	*/
	public OpenFileDialog(Context context) {
		super(context);
		iniDialog(context);
	}
	
	/**
	 * A null root is passed because the dialog content has no parent at inflation time, and the
	 * lint warning about that is silenced here.
	 */
	@SuppressLint("InflateParams") // for getting root view
	private void iniDialog(Context context) {
		// With a null context nothing is inflated, and the dialog is left without a content view
		// or title.
		if (context != null) {
		  View v = ((Activity)context).getLayoutInflater()
			        .inflate(R.layout.files_list, null);
		  
		  final ListView list = (ListView) v.findViewById(R.id.files_list_view);
		  list.setAdapter(new ImageFilesAdapter(context, getImages(context)));
          list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> adapterView, View view,
                              int position, long id) {
            	
               // Items come from the ImageFilesAdapter built over getImages, so each one is an
               // ImageFile.
               String path = ((ImageFile)list.getAdapter()
            		                .getItem(position)).getPath();

               // An empty path leaves the dialog open and notifies no one; otherwise the context
               // gets the path before the dialog closes.
               if (!TextUtils.isEmpty(path)) {
            	   ((OnDialogSelectListener)context).onOpen(path);
                   dismiss();
               }
             }
          });
          
          // The title carries the item count, e.g. the show_files text followed by " | 12" for
          // twelve images.
          setTitle(context.getText(R.string.show_files)
        		     + " | " + list.getAdapter().getCount());
		  setContentView(v);
		  setCancelable(true);
		} 
	}
	
	/**
     * Creates a list of ImageFiles from the gallery and returns it. 
     * @param context the current context
     * @return a list containing the ImageFiles from the gallery
     */
    private List<ImageFile> getImages(Context context) {
  	  // Rows that fail to read are skipped, and a failing query returns the rows gathered so far,
  	  // so the caller may get an empty list but never null.
  	  List<ImageFile> mList = new ArrayList<>();

	  try {
		  // LIKE with the argument %dir% matches any image whose stored path contains the pictures
		  // directory anywhere in it.
		  String selection = MediaStore.Images.Media.DATA + " like?";
		  String[] selectionArgs = new String[]{"%" + ExternalStorageUtils.getPicturesDir() + "%"};
		   
		  Cursor cursor = context.getContentResolver()
					   .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							  null, 
							  selection, 
							  selectionArgs,
							  MediaStore.Images.Media.DATE_TAKEN + " DESC");
		  if(cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {   
				 int colId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				 int colDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				 int colData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				 int colSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
				 // Before Jelly Bean the dimension columns are not read, so every item keeps "_"
				 // as its pixel size.
				 String pictSize = "_";
				     
				 do {
					try {	 
					  long id = cursor.getLong(colId);
					  String displayName = cursor.getString(colDisplayName);
					  String data = cursor.getString(colData);
					  long  size  = cursor.getLong(colSize);
					  if (hasJellyBean()) 
						  pictSize = getPictureSize(cursor);
					  
					  ImageFile img = new ImageFile(
							             id,
							             displayName,
							             data,
							             getSizeFormat(context, size),
							             pictSize);
							  
					 mList.add(img);
					} catch (Exception e) {}
				 } while (cursor.moveToNext());
			}   
		   }	
		  if (cursor != null) cursor.close();
	  } catch (Exception e) {}
	  
	  return mList;
    }
    
    @SuppressLint("InlinedApi")
	private String getPictureSize(Cursor cursor) {
	  if (cursor != null && hasJellyBean()) {
		  int hIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
		  int wIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
		  // Width comes first, then height, so 1920 and 1080 give "1920x1080". A failure reading
		  // either column is caught in getImages and drops that row.
		  return new StringBuilder(String.valueOf(cursor.getString(wIndex))).append("x")
				                      .append(cursor.getString(hIndex)).toString();
	  } else return "_";
    }
	
	public static boolean hasJellyBean() {
	    // Can use static final constants like HONEYCOMB, declared in later versions
	    // of the OS since they are inlined at compile time. This is guaranteed behavior.
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static String getSizeFormat(Context context, long fileSize) {
	  String size = "_";
	  
	  if (context != null)  {
		  // Commas become dots, so output such as "1,5 MB" becomes "1.5 MB"; a null context gives
		  // "_".
		  size = Formatter.formatFileSize(context, fileSize).replaceAll(",", ".");
	  }
	    
	  return size;
	}
	
	public static void openImage(Activity context, String path) {
		if (context != null && !TextUtils.isEmpty(path)) {
			File f = new File(path);  
	    	if (f.exists()) {
	    		// A plain file URI is sent with a MIME type guessed from the file name. If no app
	    		// handles it, nothing happens; a missing file shows the not_exists toast.
	    		Uri fileUri = Uri.fromFile(f);
	    		Intent intent = new Intent(Intent.ACTION_VIEW);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(path));	  
	    		
	    		try {
	    			context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
	    	} else {
	    		Toast.makeText(context, R.string.not_exists, Toast.LENGTH_LONG).show();
	    	}
		}
	}
	
	public static void shareFileContent(Context context, String path) {
		if (context != null && !TextUtils.isEmpty(path)) {
			File file = new File(path);  
		    if (file.exists()) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    // The read grant lets the receiving app open the FileProvider content URI built
			    // below.
			    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			  
				try {
				    share.setType(URLConnection.guessContentTypeFromName(path));
				    
				    // AUTH must match the app's declared FileProvider. Any exception here, such as
				    // a path outside the provider's roots, is swallowed and nothing is sent.
				    Uri uri = FileProvider.getUriForFile(
						            context,
					                AUTH,
					                file);
				 
				    share.putExtra(Intent.EXTRA_STREAM, uri);
				    share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.send_text));
				    share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_subject));
			      
				    // The chooser starts only when some activity can take ACTION_SEND for this
				    // type.
				    if (share.resolveActivity(context.getPackageManager()) != null) {
				        context.startActivity(Intent.createChooser(share, context.getText(R.string.send_file)));
				    }
				} catch (Exception e) {
				}
		    }
		}
	}
}

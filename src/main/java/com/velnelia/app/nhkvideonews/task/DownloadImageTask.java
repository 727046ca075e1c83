/*
 * Background task that shows an article's image in an ImageView. It reads the cached file when one
 * exists, and otherwise downloads the image and writes it to the cache as JPEG.
 */
package com.velnelia.app.nhkvideonews.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.helper.FileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Article, Void, Bitmap> {

	ImageView bmImage;

	public DownloadImageTask(ImageView bmImage) {
		this.bmImage = bmImage;
	}

	protected Bitmap doInBackground(Article... articles) {
		Bitmap image = null;
		
		// Only the first article passed in is used.
		if (!FileHelper.checkFileExistence(articles[0].downloadImgPath)) {
			Logger.debug(articles[0].downloadImgPath + " is not exist");
			if (articles[0].isImgExistOnline) {
				try (InputStream in = new URL(articles[0].imgUrl).openStream();
					BufferedOutputStream bout = new BufferedOutputStream(
							new FileOutputStream(new File(articles[0].downloadImgPath)))) {
					image = BitmapFactory.decodeStream(in);
					// The image is re-encoded at quality 100 into the cache path. A stream that
					// does not decode yields null, and this call then throws into the catch below.
					image.compress(Bitmap.CompressFormat.JPEG, 100, bout);
					bout.flush();
				} catch (Exception e) {
					Logger.error("Error: " + e.getMessage());
					// A file left empty or cut short would be taken for the cached image.
					new File(articles[0].downloadImgPath).delete();
					// A later call with this same article object then skips the download.
					articles[0].isImgExistOnline = false;
				}
			} 
		} else {
			Logger.debug(articles[0].downloadImgPath + " is exist");
			image = BitmapFactory.decodeFile(articles[0].downloadImgPath);
		}
		return image;
	}

	protected void onPostExecute(Bitmap result) {
		// On null, the view keeps its previous visibility and image.
		if (result != null) {
			bmImage.setVisibility(View.VISIBLE);
			bmImage.setImageBitmap(result);
		}
	}
}

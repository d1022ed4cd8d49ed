/*
 * Maps a file to an icon resource id. Folders get the folder icon; any other file is classified by
 * a numeric type code that FileTypeUtil derives from its absolute path, and that code is then
 * tested against a chain of type predicates.
 */
package app.clean.helper;

import app.util.FileTypeUtil;

import com.renlavik.android.fila.R;

import java.io.File;

public class FileIcons {

	/**
	 * Uses only the absolute path string, which FileTypeUtil turns first into a type key and then
	 * into a code.
	 */
	public static int getFileType(File file) {
		String filePath = file.getAbsolutePath();
		return FileTypeUtil.getTypeCode(FileTypeUtil.getTypeKey(filePath));
	}
	
	// Returns the drawable resource id of the icon for the file's type
	public static int getFileIcon(File file) {
		// Directories are checked first, so they never reach the type lookup.
		if (file.isDirectory()) {
			return R.mipmap.ic_file_folder;
		}
		int drawableId = R.mipmap.ic_file_default;
		int fileType = getFileType(file);
		// The checks run in this order and the first matching predicate wins. If none match, the
		// default icon stays, and text and document types share the text icon.
		if (FileTypeUtil.isImage(fileType)) {
			drawableId = R.mipmap.ic_file_image;
		} else if (FileTypeUtil.isAudio(fileType)) {
			drawableId = R.mipmap.ic_file_audio;
		} else if (FileTypeUtil.isVideo(fileType)) {
			drawableId = R.mipmap.ic_file_video;
		} else if (FileTypeUtil.isText(fileType)) {
			drawableId = R.mipmap.ic_file_text;
		} else if (FileTypeUtil.isWebPage(fileType)) {
			drawableId = R.mipmap.ic_file_web;
		} else if (FileTypeUtil.isPackage(fileType)) {
			drawableId = R.mipmap.ic_file_apk;
		} else if (FileTypeUtil.isArchive(fileType)) {
			drawableId = R.mipmap.ic_file_archive;
		} else if (FileTypeUtil.isXml(fileType)) {
			drawableId = R.mipmap.ic_file_xml;
		} else if (FileTypeUtil.isContact(fileType)) {
			drawableId = R.mipmap.ic_file_contact;
		} else if (FileTypeUtil.isSpreadsheet(fileType)) {
			drawableId = R.mipmap.ic_file_sheet;
		} else if (FileTypeUtil.isDocument(fileType)) {
			drawableId = R.mipmap.ic_file_text;
		}
		return drawableId;
	}
}

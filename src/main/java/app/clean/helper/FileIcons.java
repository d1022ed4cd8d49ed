package app.clean.helper;

import app.util.FileTypeUtil;

import java.io.File;

public class FileIcons {

	public static int getFileType(File file) {
		String filePath = file.getAbsolutePath();
		return FileTypeUtil.getTypeCode(FileTypeUtil.getTypeKey(filePath));
	}
	
	// Returns the drawable resource id of the icon for the file's type
	public static int getFileIcon(File file) {
		if (file.isDirectory()) {
			return 2131623962;
		}
		// Fallback icon, used when no type check matches.
		int drawableId = 2131623943;
		int fileType = getFileType(file);
		if (FileTypeUtil.isImage(fileType)) {
			drawableId = 2131623944;
		} else if (FileTypeUtil.isAudio(fileType)) {
			drawableId = 2131623947;
		} else if (FileTypeUtil.isVideo(fileType)) {
			drawableId = 2131623950;
		} else if (FileTypeUtil.isText(fileType)) {
			drawableId = 2131623946;
		} else if (FileTypeUtil.isWebPage(fileType)) {
			drawableId = 2131623951;
		} else if (FileTypeUtil.isPackage(fileType)) {
			drawableId = 2131623949;
		} else if (FileTypeUtil.isArchive(fileType)) {
			drawableId = 2131623948;
		} else if (FileTypeUtil.isXml(fileType)) {
			drawableId = 2131623952;
		} else if (FileTypeUtil.isContact(fileType)) {
			drawableId = 2131624128;
		} else if (FileTypeUtil.isSpreadsheet(fileType)) {
			drawableId = 2131623966;
		} else if (FileTypeUtil.isDocument(fileType)) {
			// Documents share the drawable used for text.
			drawableId = 2131623946;
		}
		return drawableId;
	}
}

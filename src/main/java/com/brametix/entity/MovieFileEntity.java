package com.brametix.entity;

/**
 * A media file; the path may use '\' or '/' as separator.
 */
public class MovieFileEntity {
	private String filePath;
	private String partNo;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	/**
	 * The name with its extension, without the folder.
	 */
	public String getFileFullName() {
		// The later of '/' and '\' wins; with neither, -1 + 1 is 0 and the whole path is kept.
		// "C:\a/b.mkv" gives "b.mkv".
		return filePath.substring(Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')) + 1);
	}

	/**
	 * The name without folder and extension.
	 */
	public String getFileName() {
		String name = getFileFullName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps ".hidden" whole, and "a.b.mkv" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public String toString() {
		return "MovieFileEntity [filePath=" + filePath + ", partNo=" + partNo + "]";
	}
}

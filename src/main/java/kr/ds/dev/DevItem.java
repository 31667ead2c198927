/*
 * Plain holder for one list entry's title, link, image and sub name, filled from JSON by the list
 * loader and read by the adapter to draw a row.
 */
package kr.ds.dev;

public class DevItem {

	private String title;

	private String link;

	private String image;

	private String subName;

	public String getImage() {
		return image;
	}

	public void setUid(String uid) {

	}

	public String getLink() {
		return link;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSubName() {
		return subName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}
}

/*
 * Plain holder for one album row: id, name, description, image name, two level counters, maximum
 * level, hints and coin price. AlbumDataSource and AlbumPullParser fill it, and the list screen
 * and its adapter read it.
 */
package uk.co.telrovo.thenumbersgame;

public class Album {
	private long 	id;
	private String descrip;
	private String	name;
    /**
     * Accessor names differ from field names: getCurrent and setCurrent use currentlevel, getLevel
     * and setLevel use albumlevel, and getMax and setMax use maxlevel.
     */
    private int currentlevel;
    private int albumlevel;
    private String image;
    private int hints;
    private int maxlevel;
    /**
     * Coins needed to unlock the album; AlbumList and AlbumListAdapter treat 0 as already
     * unlocked.
     */
    private int numcoins;

public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public String getDescrip() {
	return descrip;
}

public void setDescrip(String description) {
	this.descrip = description;
}

public int getCurrent() {
	return currentlevel;
}

public void setCurrent(int level) {
	this.currentlevel = level;
}

public int getLevel() {
	return albumlevel;
}

public void setLevel(int level) {
	this.albumlevel = level;
}

public int getMax() {
	return maxlevel;
}

public void setMax(int maximum) {
	this.maxlevel = maximum;
}
public String getImage() {
	return image;
}

public void setImage(String image) {
	this.image = image;
}

public int getHints() {
	return hints;
}

public void setHints(int userhints) {
	this.hints = userhints;
}
public int getNumCoins() {
	return numcoins;
}

public void setNumCoins(int coins) {
	this.numcoins = coins;
}

}

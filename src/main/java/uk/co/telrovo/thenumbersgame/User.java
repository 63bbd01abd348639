/*
 * Plain holder for one user row: id, levels, three coin counts, hints, game type, album, last and
 * best scores, and four text flags, with getters and setters that do no checking. The screens show
 * the coin total as coins plus extcoins minus subcoins.
 */
package uk.co.telrovo.thenumbersgame;

public class User {
	
	private long userId;
	private int userLevel;
	private int coins;
	private int hints;
	/**
	 * Extra coins; QuestionScreen adds rewarded video amounts here.
	 */
	private int extcoins;
	/**
	 * Game type; TimeAttackMenu reopens the question screen when it is 2.
	 */
	private int gametype;
	private int possLevel;
	/**
	 * Spent coins, subtracted from coins plus extcoins in the shown total.
	 */
	private int subcoins;
	/**
	 * Id of the user's current album, used by QuestionScreen to look up its level data.
	 */
	private long albumId;
	/**
	 * TimeAttackMenu shows "-" for a negative last or best score.
	 */
	private int lastscore;
	private int bestscore;
	
	private String facebook;
	private String twitter;
	private String fiveStar;
	/**
	 * QuestionScreen compares this with "N" before offering a rewarded video and sets it to "Y"
	 * afterwards.
	 */
	private String adShow;
 	

	public long getUserId() {
	    return userId;
	  }
	  
	  public void setUserId(long id) {
	    this.userId = id;
	  }
	  
	  public int getPossLevel() {
		  return possLevel;
	  }
	  
	  public void setPossLevel(int possLevel) {
		  this.possLevel = possLevel;
	  }
	  
	  public int getUserLevel() {
		    return userLevel;
		  }
		  
		  public void setUserLevel(int level) {
		    this.userLevel = level;
		  }
		  
		  public int getCoins() {
			    return coins;
			  }
			  
			  public void setCoins(int userCoins) {
			    this.coins = userCoins;
			  }
			  
			  public int getExtCoins() {
				    return extcoins;
				  }
				  
				  public void setExtCoins(int userCoins) {
				    this.extcoins = userCoins;
				  }
				  
				  public int getSubCoins() {
					    return subcoins;
					  }
					  
					  public void setSubCoins(int userCoins) {
					    this.subcoins = userCoins;
					  }
			  
			  public int getHints() {
				    return hints;
				  }
				  
				  public void setHints(int userHints) {
				    this.hints = userHints;
				  }
				  
				public String getFacebook() {
					    return facebook;
				}
				
				public void setFacebook(String userFacebook) {
				    this.facebook = userFacebook;
				}
				
				public String getTwitter() {
				    return twitter;
				}
				
				public void setTwitter(String userTwitter) {
				    this.twitter = userTwitter;
				}
				
				public String getFiveStar() {
				    return fiveStar;
				}
				
				public void setFiveStar(String userFiveStar) {
				    this.fiveStar = userFiveStar;
				}
				
				public String getAdShow() {
				    return adShow;
				}
				
				public void setAdShow(String userAdShow) {
				    this.adShow = userAdShow;
				}

				  
				  public int getGameType() {
					  return gametype;
				  }
				  
				  public void setGameType(int type) {
					  this.gametype = type;
				  }
				  
				  public int getBestScore() {
					  return bestscore;
				  }
				  
				  public void setBestScore(int score) {
					  this.bestscore = score;
				  }
				  
				  public int getLastScore() {
					  return lastscore;
				  }
				  
				  public void setLastScore(int score) {
					  this.lastscore = score;
				  }
				  
				  public long getAlbumId() {
					  return albumId;
				  }
				  
				  public void setAlbumId(long alb) {
					  this.albumId = alb;
				  }
}

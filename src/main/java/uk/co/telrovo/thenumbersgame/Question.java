/*
 * Mutable holder for one row of the question table: one field per column, each with a plain getter
 * and setter, filled by QuestionDataSource.cursorToList and read by QuestionDataSource.create.
 */
package uk.co.telrovo.thenumbersgame;

public class Question 
{
	/**
	 * Holds the row id from the "Level" primary-key column; create sets it to the id that insert
	 * returns, which is -1 on failure.
	 */
	private long level;
	/**
	 * Stored in the TEXT column PossibleAnswer.
	 */
	private String possibleAns;
	private String hint1;
	private String hint2;
	private String hint3;
	private String hint4;
	private String hint5;
	/**
	 * Stored in the INT column Target.
	 */
	private int target;
	/**
	 * no1 to no6 map to the INT columns Number1 to Number6.
	 */
	private int no1;
	private int no2;
	private int no3;
	private int no4;
	private int no5;
	private int no6;
	/**
	 * Kept as a String because the Locked column is TEXT; updateLocked is the only method that
	 * changes it in the table.
	 */
	private String locked;
		
	public long getLevel() {
	    return level;
	  }
	
	public void setLevel(long id) {
	    this.level = id;
	}
	
	public String getPossible() {
		return possibleAns;
	}
	public void setPossible(String name) {
	    this.possibleAns = name;
	}
	
	public String getHint1() {
		return hint1;
	}
	
	public void setHint1(String answer) 
	{
	    this.hint1 = answer;
	}
	public String getHint2() {
		return hint2;
	}
	
	public void setHint2(String answer) 
	{
	    this.hint2 = answer;
	}
	public String getHint3() {
		return hint3;
	}
	
	public void setHint3(String answer) 
	{
	    this.hint3 = answer;
	}
	public String getHint4() {
		return hint4;
	}
	
	public void setHint4(String answer) 
	{
	    this.hint4 = answer;
	}
	
	public String getHint5() {
		return hint5;
	}
	
	public void setHint5(String answer) 
	{
	    this.hint5 = answer;
	}
	public void setTarget(int targ)
	{
		this.target = targ;
	}
	
	public int getTarget()
	{
		return target;
	}
	
	public void setNo1 (int no)
	{
		this.no1 = no;
	}
	
	public int getNo1()
	{
		return no1;
	}
	public void setNo2 (int no)
	{
		this.no2 = no;
	}
	
	public int getNo2()
	{
		return no2;
	}
	public void setNo3 (int no)
	{
		this.no3 = no;
	}
	
	public int getNo3()
	{
		return no3;
	}
	public void setNo4 (int no)
	{
		this.no4 = no;
	}
	
	public int getNo4()
	{
		return no4;
	}
	public void setNo5 (int no)
	{
		this.no5 = no;
	}
	
	public int getNo5()
	{
		return no5;
	}
	
	public void setNo6 (int no)
	{
		this.no6 = no;
	}
	
	public int getNo6()
	{
		return no6;
	}
	public String getLocked() {
		return locked;
	}
	
	public void setLocked(String lock) 
	{
	    this.locked = lock;
	}
}

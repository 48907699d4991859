/*
 * Model for one selectable location entry. It holds a title, a kind given as one of the three TYPE
 * constants, and a mutable press state that child rows show as a check mark.
 */
package com.pelvetro.adapters.createWine.location;

public class CreateWineLocationChildItem
{
	public static final int TYPE_COUNTRY = 0;
	
	public static final int TYPE_REGION = 1;
	
	public static final int TYPE_AREA = 2;
	
	private String title;
	
	private int type;
	
	private boolean pressState;
	
	public CreateWineLocationChildItem(String title, int type, boolean pressState)
	{
		this.title = title;
		this.type = type;
		this.pressState = pressState;
	}

	public String getTitle()
	{
		return title;
	}
	
	public int getType()
	{
		return type;
	}
	
	public boolean isPressState()
	{
		return pressState;
	}
	
	/**
	 * This only sets the field and refreshes no row; the mark changes when the row is bound again.
	 */
	public void setPressState(boolean pressState)
	{
		this.pressState = pressState;
	}
	
	@Override
	public String toString()
	{
		return "CreateWineLocationChildItem{" + "title='" + title + '\'' + ", type=" + type + ", pressState=" + pressState + '}';
	}
}

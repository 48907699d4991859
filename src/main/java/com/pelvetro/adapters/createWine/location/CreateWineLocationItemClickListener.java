/*
 * Callback that receives a tapped location's title and its CreateWineLocationChildItem type
 * constant.
 */
package com.pelvetro.adapters.createWine.location;

public interface CreateWineLocationItemClickListener
{
	void clickLocationItem(String location, int locationType);
}

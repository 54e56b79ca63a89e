/*
 * Maps one driver row and provides static helpers that read or change rows in the same table. Each
 * helper gets the shared DatabaseHelper, takes its DAOUser DAO and runs an ORMLite query or
 * update. If anything throws, the helper logs the exception and returns null instead of throwing.
 * The two update helpers write one column on every row whose active column is true, then read back
 * the first active row, so the caller gets the stored values after the write. If no row is active,
 * nothing is written and they return null.
 */
package com.brivaza.dao;

import android.content.Context;
import android.log.Log;
import android.text.TextUtils;

import com.brivaza.packet.data.EnumCarState;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import util.Logging;

/**
*
* 운전자 정보를 DB에 저장한다.
*/
public class DAOUser extends DAORoot {


	@DatabaseField
	int driverId; // 운전자 ID
	@DatabaseField
	String centerCode; // 센터ID
	/**
	 * The static helpers, apart from the by-ID lookup, pick rows by this column.
	 */
	@DatabaseField
	boolean active= false; // 활성화 여부?
	@DatabaseField
	String UserProfileString; // 운전자 정보 문자열;
	@DatabaseField
	String StateString; //	상태 정보 문자열			
	@DatabaseField
	boolean autoLogin = false;
    @DatabaseField
	int userPass;
    /**
     * Stores the getCode() value of an EnumCarState, which queryUpdateCarState writes.
     */
    @DatabaseField
    int carState; 
    /**
     * Written on every active row by queryUpdateDriveState.
     */
    @DatabaseField
    boolean  badDriver = false; 
	

    /**
     * ORMLite builds instances through a no-argument constructor when it maps query results to
     * objects.
     */
    DAOUser()
    {
    	
    }
    
	/**
	 * The context is ignored, so the new object keeps the field defaults: active, autoLogin and
	 * badDriver are false.
	 */
	public DAOUser(Context context) {
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getUserProfileString() {
		return UserProfileString;
	}

	public void setUserProfileString(String userProfileString) {
		this.UserProfileString = userProfileString;
	}

	public String getStateString() {
		return StateString;
	}

	public void setStateString(String stateString) {
		this.StateString = stateString;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getUserPass() {
		return userPass;
	}

	public void setUserPass(int userPass) {
		this.userPass = userPass;
	}

	public int getCarState() {
		return carState;
	}

	public void setCarState(int carState) {
		this.carState = carState;
	}

	
	/**
	 * Returns true only when the center code equals the string "99"; a null or empty code gives
	 * false. The context argument is not used.
	 */
	public boolean isFreeDriver(Context context)
	{
		boolean ret = false; 

		if( getCenterCode() != null && !TextUtils.isEmpty(getCenterCode()) )
		{
			if( TextUtils.equals(getCenterCode(), "99" ))
				ret = true;
		}
			
		return ret;
	}
	
	
	/**
	 * Returns the first row with active true, or null when no row matches or the query throws.
	 * With several active rows, the database's order decides which one comes first.
	 */
	public static DAOUser queryActivateUser(Context context)
	{
		DAOUser daoUser = null;


		try{

			DatabaseHelper helper = DatabaseHelper.getHelper(context);
			Dao<DAOUser, Integer> dao = helper.getDaoUser();
			QueryBuilder<DAOUser, Integer> builder = dao.queryBuilder();


		    builder.where().eq("active", true);
			daoUser =  builder.queryForFirst();

		}catch(Exception ex)
		{
			Log.log(DAOUser.class, "...dao err queryActivateUser " + ex.getMessage());
		}
		return daoUser;

	}
	
	
	
	/**
	 * Returns the first row whose userId column equals driverID, without checking active. Returns
	 * null when no row matches or the query throws.
	 */
	public static DAOUser queryActivateUserByID(Context context, int driverID)
	{
		DAOUser daoUser = null;


		try{

			DatabaseHelper helper = DatabaseHelper.getHelper(context);
			Dao<DAOUser, Integer> dao = helper.getDaoUser();
			QueryBuilder<DAOUser, Integer> builder = dao.queryBuilder();


		    builder.where().eq("userId", driverID);
			daoUser =  builder.queryForFirst();

		}catch(Exception ex)
		{
			Log.log(DAOUser.class, "...dao err queryActivateUserByID " + ex.getMessage());
		}
		return daoUser;

	}
	
	
	
	/**
	 * Writes state.getCode() into carState on every active row, then reads back the first active
	 * row. A null state throws at getCode before update runs, so nothing is written and null is
	 * returned. Example: with one active row and CAR_STATE_TMPCAR, that row's carState becomes the
	 * constant's code, a trace line is logged and the refreshed row is returned.
	 */
	public static DAOUser queryUpdateCarState(Context context, EnumCarState state)
	{
		DAOUser updateData = null;

		try{

		    DatabaseHelper helper = DatabaseHelper.getHelper(context);
		    Dao<DAOUser, Integer> dao = helper.getDaoUser();
		   
		    
		    
		    // update using query builder 
			UpdateBuilder<DAOUser, Integer> ubuilder = dao.updateBuilder();  
			ubuilder.where().eq("active", true); 
			ubuilder.updateColumnValue("carState", state.getCode());
			ubuilder.update();
			
			
			// Only adds a trace line for this state; the value stored is written the same way as
			// for any other state.
			if( state == EnumCarState.CAR_STATE_TMPCAR )
			{
				Logging.TraceLog("queryUpdateCarState", "!!!CAR_STATE_TMPCAR!!!");
			}
			
		   
		    
		    // Reading again after the update means the returned object holds the values now in the
		    // database, not those of an earlier in-memory copy.
		    updateData =  dao.queryBuilder().where().eq("active", true).queryForFirst();
             

		} catch(Exception ex)
		{
			Log.log(DAOUser.class, " fucker update err " + ex.getMessage());
			
		}
		
		
		return updateData;
	}
	
	
	public boolean isBadDriver() {
		return badDriver;
	}

	public void setBadDriver(boolean badDriver) {
		this.badDriver = badDriver;
	}

	
	/**
	 * Follows the same steps as queryUpdateCarState: it sets badDriver to the given value on every
	 * active row, then returns the first active row, or null if anything throws.
	 */
	public static DAOUser queryUpdateDriveState(Context context, boolean baddriver)
	{
		DAOUser updateData = null;

		try{

		    DatabaseHelper helper = DatabaseHelper.getHelper(context);
		    Dao<DAOUser, Integer> dao = helper.getDaoUser();
		   
		    
		    
		    // update using query builder 
			UpdateBuilder<DAOUser, Integer> ubuilder = dao.updateBuilder();  
			ubuilder.where().eq("active", true); 
			ubuilder.updateColumnValue("badDriver", baddriver);
			ubuilder.update();
			
		   
		    
		    updateData =  dao.queryBuilder().where().eq("active", true).queryForFirst();
             

		} catch(Exception ex)
		{
			Log.log(DAOUser.class, " fucker update err " + ex.getMessage());
			
		}
		
		
		return updateData;
	}
	
}

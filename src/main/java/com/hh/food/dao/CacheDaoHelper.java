/*
 * Wraps an ORMLite SQLite database holding area records, the user record and a key-value cache of
 * JSON responses. The private constructor opens the database through DaoHelper and fetches one DAO
 * per model; a SQLException there is only logged, leaving the remaining DAO fields null. The cache
 * read methods match a CommonCache key against the MD5 of the request URL, then parse the stored
 * value with org.json or JsonUtil.
 */
package com.hh.food.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hh.food.model.AboutUs;
import com.hh.food.model.Aera;
import com.hh.food.model.CommonCache;
import com.hh.food.model.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.galreza.dao.DaoHelper;
import com.galreza.uitls.CodeUtil;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 数据库操作Helper
 */
public class CacheDaoHelper extends DaoHelper {

	// 当前数据库版本
	public static final int DATABASE_VERSION = 1;

	public static final String DEFAULT_DATABASE_NAME = "hhdb.db";

	private Dao<Aera, Long> aeraDao = null;
	private Dao<CommonCache, String> commonDao = null;
	private Dao<User, Long> userDao = null;

	private static final boolean DBNAME_WITH_ACCOUNT = true;

	private CacheDaoHelper(Context context) {
		super(context, getDBName(context), DATABASE_VERSION);
		try {
			aeraDao = this.getDao(Aera.class);
			commonDao=this.getDao(CommonCache.class);
			userDao=this.getDao(User.class);
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}

	}

	/**
	 * Ignores the context and always returns DEFAULT_DATABASE_NAME, so every caller shares one
	 * database file.
	 */
	public static String getDBName(Context context) {
		return DEFAULT_DATABASE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {


	}




	public Aera queryAreaById(Long aeraid) {
		return null;
		
	}
	
	public Aera queryAreaName(String aeraName) throws SQLException{
		QueryBuilder<Aera, Long> qb = aeraDao.queryBuilder();
		qb.where().eq("aeraname", aeraName);
		Aera aera=qb.queryForFirst();
		return aera;
		
	}
	/**
	 * Matches any of four fixed area names through an OR chain, then sets each returned object's
	 * initial to "$"; the change is made only on the objects in memory, and nothing is written
	 * back.
	 */
	public List<Aera> queryHotAearas() throws SQLException{
		QueryBuilder<Aera, Long> qb = aeraDao.queryBuilder();
		qb.where().eq("aeraname", "北京").or().eq("aeraname", "上海").or().eq("aeraname", "福建").or().eq("aeraname", "广州");
		qb.orderBy("aeraid", false);
		List<Aera> list=qb.query();
		if(list!=null){
			for(Aera a:list){
				a.setInitial("$");
			}
		}
		return list;
	}
	public List<Aera> queryAerasByPid(String parentId) throws SQLException{
		QueryBuilder<Aera, Long> qb = aeraDao.queryBuilder();
		qb.where().eq("parentid", parentId);
		qb.orderBy("aeraid", false);
		return qb.query();
	}
	
	public List<Aera> queryAeras() throws SQLException{
		
		QueryBuilder<Aera, Long> qb = aeraDao.queryBuilder();
		// SQLite substr is 1-based, so this keeps rows whose code from the fifth character on is
		// "00": a code "350100" gives "00" and matches, while "350102" gives "02" and is skipped.
		String	sql=" select   *   from  aera a  where  substr(a.aeracode,5,length(a.aeracode))='00' ";
		GenericRawResults<String[]> results=aeraDao.queryRaw(sql);
		Iterator<String[]> it= results.iterator();
		List<Aera> list=null;
		if(it!=null){
			list=new ArrayList<Aera>();
	
			while (it.hasNext()){
				Aera a=new Aera();
				String[] arr=it.next();
				// Columns are read by position from select *, so the mapping (0 id, 1 name, 2
				// code, 3 initial, 4 parent id) depends on the table's column order; a null or
				// non-numeric id makes parseLong throw NumberFormatException out of this method.
				a.setAeraid(Long.parseLong(arr[0]));
				a.setAeracode(arr[2]);
				a.setAeraname(arr[1]);
				a.setInitial(arr[3]);
				a.setParentid(Long.parseLong(arr[4]));
				list.add(a);
			}
		}
		return list;
	}
	public List<Aera> queryTopAreas() throws SQLException{
		
		QueryBuilder<Aera, Long> qb = aeraDao.queryBuilder();
		qb.where().eq("parentid", 0);
		qb.orderBy("aeraid", false);

		return qb.query();
	}

	//缓存公共的数据
	public void saveCommonCahche(CommonCache cc) throws SQLException{
		// createOrUpdate updates the row whose id matches cc and inserts it otherwise; the read
		// methods below only find it if that key is the MD5 of the URL they are given.
		commonDao.createOrUpdate(cc);
	}
	public CommonCache queryCommonCahcheByKey(String key) throws SQLException{
		QueryBuilder<CommonCache, String> qb = commonDao.queryBuilder();
		qb.where().eq("key", key);
		return qb.queryForFirst();
	}
	/**
	 * 清除缓存
	 * @throws SQLException
	 */
	public void deleteAllCommCache() throws SQLException{
		DeleteBuilder<CommonCache, String> db = commonDao.deleteBuilder();
		// A delete builder with no where clause removes every CommonCache row.
		db.delete();
	}
	//用户信息
	public User queryUser(Long userId) throws SQLException{
		QueryBuilder<User, Long> qb = userDao.queryBuilder();
		qb.where().eq("id", userId);
		User user=qb.queryForFirst();
		return user;
	}
	public int removeUser(User u) throws SQLException{
		return userDao.delete(u);
	}

	public void saveUser(User u) throws SQLException{
		userDao.createOrUpdate(u);
	}
    public <T> List<T> queryCacheList(Class<T> cls,String url) throws SQLException{
    	QueryBuilder<CommonCache, String> qb = commonDao.queryBuilder();
		qb.where().eq("key", CodeUtil.md5(url));
		CommonCache cache=qb.queryForFirst();
		List<T> object=null;
		try {
			if(cache!=null){
				JSONObject json=new JSONObject(cache.getValue());
				JSONArray codeArr=null;
				// The first array found under "orderlist", "list" or "goodslist", checked in that
				// order, is converted; if none is present codeArr stays null, the toString call
				// throws, and the catch below leaves the result null.
				if(json.has("orderlist")){
					codeArr= json.getJSONArray("orderlist");
				}else  if(json.has("list")){
					codeArr= json.getJSONArray("list");
				}else  if(json.has("goodslist")){
					codeArr= json.getJSONArray("goodslist");
				}

				object= JsonUtil.json2List(cls,codeArr.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public <T> Object queryCacheObject(Class<T> cls,String url) throws SQLException{
		QueryBuilder<CommonCache, String> qb = commonDao.queryBuilder();
		qb.where().eq("key", CodeUtil.md5(url));
		CommonCache cache=qb.queryForFirst();
		T object=null;
		try {
			if(cache!=null){
				object= JsonUtil.json2Obean(cls, cache.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	public AboutUs queryAboutUs(String url) throws SQLException{
		QueryBuilder<CommonCache, String> qb = commonDao.queryBuilder();
		qb.where().eq("key", CodeUtil.md5(url));
		CommonCache cache=qb.queryForFirst();
		AboutUs object=null;
		try {
			if(cache!=null){
				// The AboutUs object exists before "info" is read, so a cached value lacking
				// "info" or "content" still returns a non-null AboutUs with no content set, while
				// malformed JSON returns null.
				JSONObject json=new JSONObject(cache.getValue());
				object=new AboutUs();
				JSONObject info= json.getJSONObject("info");
				String content = info.getString("content");
				object.setContent(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}




}

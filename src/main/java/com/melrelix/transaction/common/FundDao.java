/*
 * Builds fund and index queries for a remote service, sends them through HttpUtils or CommonDao,
 * and turns time-series replies into chart points. Each query method copies its inputs onto a
 * FundEntity or FundEntity2 and then onto a FundQueryConditionEn or FundQueryConditionEn2 with a
 * RestrictionEn filter. It calls settingParams to attach any sort order and get a header carrying
 * the flag, then appends the query's JSON to a service URL. Most replies go straight to the
 * caller's listeners; searchFund instead refills the caller's list and signals a Handler. The
 * follow-list methods post hand-built parameter strings to the static service paths, while
 * saveFund, deleteNativeFund and getType map Chinese fund-type keywords to local tables or numeric
 * codes.
 */
package com.melrelix.transaction.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.garnobex.androidcharts.entity.DateValueEntity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.DateUtil;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.bean.FundEntity;
import com.melrelix.transaction.bean.FundEntity2;
import com.melrelix.transaction.bean.FundQueryConditionEn;
import com.melrelix.transaction.bean.FundQueryConditionEn2;
import com.melrelix.transaction.bean.FundViewEn;
import com.melrelix.transaction.bean.RestrictionEn;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.ui.CommonFundDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：基金数据操作类
 * 
 */
public class FundDao {

	/**
	 * 功能描述：查询基金
	 * 
	 * @param typeState
	 *            为1时按状态增量查询基金
	 * @param murl
	 *            请求的url
	 * @param listener
	 *            请求成功后返回监听
	 * @param errListener
	 *            请求失败后返回监听
	 * @param model
	 *            请求参数对象
	 * @param activity
	 *            界面传入的activity
	 */
	public static void findFund_Seach(int typeState, String murl, Response.Listener<String> listener, Response.ErrorListener errListener, FundEntity model, Context activity) {
		// Only the entity name and paging are copied from the caller's model; its op, field name
		// and value are never put into a restriction here, and only its order field and flag reach
		// the request, through settingParams.
		FundQueryConditionEn query = new FundQueryConditionEn();// 请求基金系列方法参数对象
		query.setEntityName(model.getEntityName());
		query.setFirstResult(model.getFirstResult());
		query.setMaxResults(model.getMaxResults());
		HBECLog.d("DownloadService_findFund_Seach", murl);

		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			// A comma-separated value such as "id,code" becomes the two-element list [id, code]; a
			// blank value leaves the query's field list unset.
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}
		// Only typeState 1 adds a filter; any other value sends the query with no restriction
		// attached.
		if (typeState == 1) {// 1.则查询不同状态的基金
			RestrictionEn restriction = new RestrictionEn();
			// The two conditions below are joined with or, so the service is asked for rows that
			// match either one.
			restriction.setOp("or");
			List<HashMap> restrictions = new ArrayList<HashMap>();
			// id大于本地库中记录的值（增量更新）
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Whatever queryMaxId returns is sent as the strict ("gt") lower bound on the id
			// field, so the row holding exactly that value is not fetched again.
			String date = FundDataDBHelper.getInstance(activity).queryMaxId();
			map.put("op", "gt");
			map.put("fieldName", "id");
			map.put("value", date);
			restrictions.add(map);

			// Second branch of the or: rows whose applyState equals the terminated marker,
			// whatever their id.
			HashMap<String, Object> terminatedCondition = new HashMap<String, Object>();
			terminatedCondition.put("op", "eq");
			terminatedCondition.put("fieldName", "applyState");
			terminatedCondition.put("value", "终止");
			restrictions.add(terminatedCondition);

			restriction.setRestrictions(restrictions);
			query.setRestriction(restriction);

		}
		// Row counting is switched off here; searchFund is the only method in this class that
		// turns it on.
		query.setWithCountStar(false);

		// settingParams writes the model's sort order, if it has one, into the query, so it must
		// run before the query is serialized on the next line.
		HashMap<String, String> header = settingParams(model, query);

		// The query travels as JSON text appended directly to the caller's URL, with no encoding
		// step in this method.
		HttpUtils.getInstance(activity).get(murl + JsonUtils.toJson(query), header, listener, errListener);
	}

	/**
	 * 功能描述：查询基金列表
	 * 
	 * @param entityName
	 *            参数
	 * @param firstResult
	 *            参数
	 * @param maxResults
	 *            参数
	 * @param returnFieldNams
	 *            参数
	 * @param orderFieldName
	 *            参数
	 * @param orderIsDesc
	 *            参数
	 * @param listener
	 *            请求成功后返回监听
	 * @param errorListener
	 *            请求失败后返回监听
	 * @param updateHanderType
	 *            参数
	 */
	public static void findSingleTypeFund(String entityName, int firstResult, int maxResults, String fundType, String returnFieldNams, String orderFieldName, boolean orderIsDesc, List<Map<String, Object>> fundDS, Response.Listener<String> listener, Response.ErrorListener errorListener, int updateHanderType,
			Activity activity,
			boolean isCurrency, // 是否货币基金
			boolean isBuy, // 是否可申购
			boolean isMerge, // 是否合并请求 true:按多个类型值一次查询 false:按传入的类型值查询
			boolean isConceal, // 是否屏蔽B类 true:屏蔽 否则不屏蔽
			String flag, // 一些辅助信息用
			boolean isShowDialog) {
		// The model gathers the arguments so that settingParams can read the order field,
		// direction and flag; the tag field name and fundType set on it are read back below for
		// the type condition.
		FundEntity model = new FundEntity();
		model.setEntityName(entityName);
		model.setReturnFieldNames(returnFieldNams);
		model.setFirstResult(firstResult);
		model.setMaxResults(maxResults);
		model.setOp("has");
		model.setFieldName("hbecTypeTag");
		model.setFieldValue(fundType);
		model.setOrderFieldName(orderFieldName);
		model.setOrderIsDesc(orderIsDesc);
		model.setFlag(flag);
		// 设置对象
		FundQueryConditionEn query = new FundQueryConditionEn();

		query.setEntityName(model.getEntityName());// 非空
		query.setFirstResult(model.getFirstResult());// 非空
		query.setMaxResults(model.getMaxResults());
		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}
		// All conditions added below are combined with and, so each extra one narrows the result.
		RestrictionEn restriction = new RestrictionEn();
		restriction.setOp("and");

		List<HashMap> restrictions = new ArrayList<HashMap>();
		// 正常开放条件
		HashMap<String, Object> openCondition = new HashMap<String, Object>();
		openCondition.put("op", "eq");
		openCondition.put("fieldName", "applyState");
		openCondition.put("value", "正常开放");
		openCondition.put("includeFrom", false);
		openCondition.put("includeTo", false);
		// 基金类型条件
		HashMap<String, Object> typeCondition = new HashMap<String, Object>();
		typeCondition.put("op", "has");
		// The field name comes from the model, which was set to hbecTypeTag above.
		typeCondition.put("fieldName", model.getFieldName());
		// Picks the merged pair: currency queries use Monetary and Financing, all others Stock and
		// Hybrid. With isMerge true the pair is sent under values and fundType is ignored; with
		// isMerge false only fundType is sent, under value. Example: isCurrency false and isMerge
		// true give values [Stock, Hybrid].
		if (isCurrency) {
			String[] mergedTypes = new String[] { "Monetary", "Financing" };
			if (isMerge) {
				typeCondition.put("values", mergedTypes);
			} else {
				typeCondition.put("value", model.getFieldValue());
			}
		} else {
			String[] mergedTypes = new String[] { "Stock", "Hybrid" };
			if (isMerge) {
				typeCondition.put("values", mergedTypes);
			} else {
				typeCondition.put("value", model.getFieldValue());
			}
		}
		typeCondition.put("includeFrom", false);
		typeCondition.put("includeTo", false);

		// The B-class exclusion checks a different field per family, monetaryFundType for currency
		// funds and classificationFundType otherwise. It is always built but only added when
		// isConceal is true.
		HashMap<String, Object> notClassBCondition = new HashMap<String, Object>();
		notClassBCondition.put("op", "ne");
		notClassBCondition.put("value", "B类");
		if (isCurrency) {
			notClassBCondition.put("fieldName", "monetaryFundType");
		} else {
			notClassBCondition.put("fieldName", "classificationFundType");
		}

		// The type condition always goes first. The B-class and open-for-purchase filters are
		// added only when isConceal and isBuy ask for them, so with both false the and-restriction
		// holds a single condition.
		restrictions.add(typeCondition);
		if (isConceal) {
			restrictions.add(notClassBCondition);// 屏蔽B类
		}
		if (isBuy) {
			restrictions.add(openCondition);
		}

		restriction.setRestrictions(restrictions);

		query.setRestriction(restriction);

		query.setWithCountStar(false);

		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		// 发起请求
		HttpUtils.getInstance(activity).get(HttpUtils.fund_service_url + JsonUtils.toJson(query), header, listener, errorListener, isShowDialog);

	}

	/**
	 * 功能描述：查询多类型基金列表
	 * 
	 * @param entityName
	 *            参数
	 * @param firstResult
	 *            参数
	 * @param maxResults
	 *            参数
	 * @param returnFieldNams
	 *            参数
	 * @param latestXYieldIncrease
	 *            非货币类型的排序字段
	 * @param latestXdaysYearsYield
	 *            货币类型的排序字段
	 * @param listener
	 *            请求成功后返回监听
	 * @param errorListener
	 *            请求失败后返回监听
	 * @param updateHanderType
	 *            参数
	 */
	public static void findMultiTypeFunds(String entityName, int firstResult, int maxResults, String returnFieldNams, String latestXYieldIncrease, String latestXdaysYearsYield, Response.Listener<String> listener, Response.ErrorListener errorListener, int updateHanderType, Activity activity,
			boolean isShowDialog) {
		// The six tags are used twice: as the values of the has restriction and as the keys of the
		// per-type sort map built below. Changing this array changes both the filter and which
		// types get a sort rule.
		String hbecTypeTagStr[] = new String[] { "Stock", "Index", "Hybrid", "Bond", "Monetary", "QDII" };// 查询的基金类型，同时用于各类型的排序规则
		// 设置对象
		FundEntity model = new FundEntity();
		model.setEntityName(entityName);
		model.setFirstResult(firstResult);
		model.setMaxResults(maxResults);
		model.setReturnFieldNames(returnFieldNams);
		FundQueryConditionEn query = new FundQueryConditionEn();

		query.setEntityName(model.getEntityName());// 非空
		query.setFirstResult(model.getFirstResult());// 非空
		query.setMaxResults(model.getMaxResults());
		// The map value is the descending flag, as in settingParams, so false sorts by type tag
		// ascending. settingParams replaces this map only when the model has an order field name,
		// and this method never sets one.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("hbecTypeTag", false);
		query.setOrders(map);
		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}

		RestrictionEn restriction = new RestrictionEn();
		// Unlike the list-based queries, this restriction is a single flat condition, and its
		// include flags are the strings "false" rather than booleans.
		restriction.setOp("has");
		restriction.setFieldName("hbecTypeTag");
		restriction.setValues(hbecTypeTagStr);
		restriction.setIncludeFrom("false");
		restriction.setIncludeTo("false");

		// 组装不同基金类型以及该类型的排序规则
		HashMap<String, Object> fundOrderMap = new HashMap<String, Object>();
		// For each tag, one inner map names a sort field with true. Monetary (matched without
		// regard to case) uses the field named by latestXdaysYearsYield, and every other tag uses
		// the one named by latestXYieldIncrease. Example: tag Bond gets Bond -> {value of
		// latestXYieldIncrease: true}.
		for (int i = 0; i < hbecTypeTagStr.length; i++) {
			HashMap<String, Object> tempMap = new HashMap<String, Object>();
			if (hbecTypeTagStr[i].equalsIgnoreCase("Monetary")) {
				tempMap.put(latestXdaysYearsYield, true);
			} else {
				tempMap.put(latestXYieldIncrease, true);
			}

			fundOrderMap.put(hbecTypeTagStr[i], tempMap);
		}
		// The per-type sort rules travel in maps, alongside the global order set earlier.
		query.setMaps(fundOrderMap);
		query.setRestriction(restriction);
		// This is the only HttpUtils request in this class sent with post, to a separate
		// multi-type URL, although its JSON is still appended to the URL.
		query.setWithCountStar(false);

		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		// 发起请求
		HttpUtils.getInstance(activity).post(HttpUtils.multiTypeFunds_service_url + JsonUtils.toJson(query), header, listener, errorListener, isShowDialog);
	}

	/**
	 * 功能描述：基金查询（模糊查询）
	 * 
	 * @param entityName
	 *            模型
	 * @param firstResult
	 *            查询起始点
	 * @param maxResults
	 *            条数
	 * @param returnFieldNams
	 *            参数
	 * @param op
	 *            条件类型
	 * @param fundDS
	 *            返回数据
	 * @param handler
	 *            返回
	 * @param updateHanderType
	 *            参数
	 * @param searchFields
	 *            查询字段
	 * @param searchValue
	 *            查询条件值
	 */
	public static void searchFund(String entityName, int firstResult, int maxResults, String returnFieldNams, String op, final List<Map<String, Object>> fundDS, Handler handler, final int updateHanderType, String[] searchFields, String searchValue, Activity activity) {

		// Gives the anonymous listeners below a final reference to the handler.
		final Handler mHandler = handler;
		// 设置对象
		FundEntity model = new FundEntity();
		model.setEntityName(entityName);
		model.setFirstResult(firstResult);
		model.setMaxResults(maxResults);
		model.setReturnFieldNames(returnFieldNams);
		// op is stored on the model, but nothing below reads it: the restriction is built only
		// from searchFields and searchValue.
		model.setOp(op);

		FundQueryConditionEn query = new FundQueryConditionEn();

		query.setEntityName(model.getEntityName());// 非空
		query.setFirstResult(model.getFirstResult());// 非空
		query.setMaxResults(model.getMaxResults());
		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}
		RestrictionEn restriction = new RestrictionEn();
		restriction.setOp("or");

		List<HashMap> restrictions = new ArrayList<HashMap>();

		// Adds one like condition with matchMode anywhere for each search field, all holding the
		// same text and joined by or. Example: fields {code, abbrName} with value "50" ask for
		// rows with 50 anywhere in code or in abbrName. An empty searchFields array yields an
		// or-restriction with no conditions.
		for (int i = 0; i < searchFields.length; i++) {
			HashMap<String, Object> fund = new HashMap<String, Object>();
			fund.put("op", "like");
			fund.put("matchMode", "anywhere");
			fund.put("fieldName", searchFields[i]);
			fund.put("value", searchValue);
			restrictions.add(fund);
		}
		restriction.setRestrictions(restrictions);

		query.setRestriction(restriction);

		query.setWithCountStar(true);

		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		// The single Message is obtained once. It is sent exactly once: on success, from the
		// catch, or from the error listener.
		final Message msg = mHandler.obtainMessage();

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// 按基金类型过滤后更新数据源
					fundDS.clear();
					// The caller's list is cleared and refilled in place, so any holder of the
					// same list reference sees the new rows by the time the message arrives. The
					// reply's entities array first passes through
					// FundSearchComparison.filterFundType.
					fundDS.addAll(FundSearchComparison.filterFundType(JsonUtils.jsonToList(response, "entities")));
					HBECLog.i("setFundSearchListViewAdapter", "entities:" + fundDS.toString());
					// arg1 carries the caller's updateHanderType on success and -1 on failure, so
					// one handler can tell which update to run.
					msg.arg1 = updateHanderType;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// If parsing throws after the clear, the list stays empty and the handler gets
					// -1, just as for a network error.
					msg.arg1 = -1;
					mHandler.sendMessage(msg);
				}
			}
		};

		// A failed request reaches the handler with arg1 = -1, like a reply that does not parse.
		HttpUtils.getInstance(activity).get(HttpUtils.fund_service_url + JsonUtils.toJson(query), header, listener, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}

		}, false);// 请求时，不需要对话框

	}

	/**
	 * 功能描述：排序我关注的基金
	 * 
	 * @param entityName
	 * 
	 * @param firstResult
	 *            查询起始点
	 * @param maxResults
	 *            条数
	 * @param returnFieldNams
	 *            参数
	 * @param orderFieldName
	 *            排序的字段名
	 * @param orderIsDesc
	 *            排序的顺序
	 * @param frontPurchaseCodes
	 *            前台产品代码
	 * @param listener
	 *            返回监听
	 * @param errorListener
	 *            错误返回监听
	 */
	public static void sortInterestedFund(String entityName, int firstResult, int maxResults, String returnFieldNams, String orderFieldName, boolean orderIsDesc, String[] frontPurchaseCodes, Response.Listener<String> listener, Response.ErrorListener errorListener, String flag, Activity activity,
			boolean isShowDialog) {
		// 设置对象
		FundEntity model = new FundEntity();
		model.setEntityName(entityName);
		model.setFirstResult(firstResult);
		model.setMaxResults(maxResults);
		model.setReturnFieldNames(returnFieldNams);

		FundQueryConditionEn query = new FundQueryConditionEn();

		query.setEntityName(model.getEntityName());// 非空
		query.setFirstResult(model.getFirstResult());// 非空
		query.setMaxResults(model.getMaxResults());
		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}

		// A single in condition on frontPurchaseCode whose values are the given code array, so
		// only the listed funds are requested.
		RestrictionEn restriction = new RestrictionEn();
		restriction.setOp("in");
		restriction.setIncludeFrom("false");
		restriction.setIncludeTo("false");
		restriction.setValues(frontPurchaseCodes);
		restriction.setFieldName("frontPurchaseCode");
		query.setRestriction(restriction);

		query.setWithCountStar(false);

		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);
		// The flag is written after settingParams and replaces whatever flag the model held; this
		// method never gives the model one.
		header.put("flag", flag); // header中加入flag
		// 发起请求
		HttpUtils.getInstance(activity).get(HttpUtils.fund_service_url + JsonUtils.toJson(query), header, listener, errorListener, isShowDialog);
	}

	/**
	 * 功能描述：设置请求参数
	 * 
	 * @param model
	 *            传入参数对象
	 * @param query
	 *            传入参数对象
	 * @return 请求头
	 */
	private static HashMap<String, String> settingParams(FundEntity model, FundQueryConditionEn query) {
		// Only a non-blank order field produces an order map, which maps the field name to the
		// descending flag, for example latestYearYield -> true; otherwise the query's existing
		// orders stay as they are. The header always has exactly one entry, flag, holding whatever
		// getFlag returns.
		if (StringUtils.isNotBlank(model.getOrderFieldName())) {
			HashMap order = new HashMap();
			order.put(model.getOrderFieldName(), model.isOrderIsDesc());
			query.setOrders(order);
		}
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", model.getFlag());
		return header;
	}

	/**
	 * 功能描述：设置请求参数
	 * 
	 * @param model
	 *            传入参数对象
	 * @param query
	 *            传入参数对象
	 * @return 请求头
	 */
	private static HashMap<String, String> settingParams(FundEntity2 model, FundQueryConditionEn2 query) {
		// Same steps as the overload above, for the FundEntity2 and FundQueryConditionEn2 pair
		// used by the index lookup.
		if (StringUtils.isNotBlank(model.getOrderFieldName())) {
			HashMap order = new HashMap();
			order.put(model.getOrderFieldName(), model.isOrderIsDesc());
			query.setOrders(order);
		}
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", model.getFlag());
		return header;
	}

	/**
	 * 功能描述：查询基金详情
	 * 
	 * @param listener
	 *            返回监听
	 * @param model
	 *            传入参数对象
	 * @param activity
	 *            当前activity
	 * @param isShowDialog
	 *            是否显示加载对话框
	 */
	public static void findFundInfo(Response.Listener<String> listener, FundEntity model, Activity activity, Response.ErrorListener errorListener, boolean isShowDialog) {
		// 设置对象
		FundQueryConditionEn query = new FundQueryConditionEn();
		// Only the entity name and return fields go onto the query; no paging or count flag is set
		// here.
		query.setEntityName(model.getEntityName());// 非空
		// 返回数据的字段
		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}

		RestrictionEn restriction = new RestrictionEn();
		// Each part of the restriction is set only when it is non-blank. If none is set, the
		// RestrictionEn serializes to {} and is left off the query, so the request carries no
		// filter.
		if (StringUtils.isNotBlank(model.getOp())) {
			restriction.setOp(model.getOp());
		}
		if (StringUtils.isNotBlank(model.getFieldName())) {
			restriction.setFieldName(model.getFieldName());
		}
		if (StringUtils.isNotBlank(model.getFieldValue())) {
			restriction.setValue(model.getFieldValue());
		}
		if (!"{}".equals(JsonUtils.toJson(restriction))) {// 去掉为空的请求参数
			query.setRestriction(restriction);
		}
		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		HttpUtils.getInstance(activity).get(HttpUtils.fund_service_url + JsonUtils.toJson(query), header, listener, null, isShowDialog);
	}

	/**
	 * 功能描述：查询基金净值走势
	 * 
	 * @param listener
	 *            返回监听
	 * @param model
	 *            传入参数对象
	 * @param activity
	 *            当前activity
	 */
	public static void findFundTimeSeries(Response.Listener<String> listener, FundEntity model, Activity activity) {
		// 设置对象
		FundQueryConditionEn query = new FundQueryConditionEn();
		// Time-series queries request timeSeriesReturnFieldNames rather than returnFieldNames, and
		// lastMode, n and skips are copied unchanged from the model.
		query.setEntityName(model.getEntityName());// 非空
		// 返回TimeSeries字段

		if (StringUtils.isNotBlank(model.getTimeSeriesReturnFieldNames())) {
			query.setTimeSeriesReturnFieldNames(StringUtils.stringArrayToList(model.getTimeSeriesReturnFieldNames().split(",")));
		}

		RestrictionEn restriction = new RestrictionEn();
		if (StringUtils.isNotBlank(model.getOp())) {
			restriction.setOp(model.getOp());
		}
		if (StringUtils.isNotBlank(model.getFieldName())) {
			restriction.setFieldName(model.getFieldName());
		}
		if (StringUtils.isNotBlank(model.getFieldValue())) {
			restriction.setValue(model.getFieldValue());
		}
		query.setLastMode(model.getLastMode());
		query.setN(model.getN());
		query.setSkips(model.getSkips());
		if (!"{}".equals(JsonUtils.toJson(restriction))) {// 去掉为空的请求参数
			query.setRestriction(restriction);
		}
		// The order is set here and then set again by settingParams from the same model fields, so
		// the resulting map is the same.
		if (StringUtils.isNotBlank(model.getOrderFieldName())) {
			HashMap order = new HashMap();
			order.put(model.getOrderFieldName(), model.isOrderIsDesc());
			query.setOrders(order);
		}
		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		// On failure the error listener only resets CommonFundDetails.isClick to false; the
		// caller's listener gets nothing, and no dialog is shown.
		HttpUtils.getInstance(activity).get(HttpUtils.fundTimeSerie_sservice_url + JsonUtils.toJson(query), header, listener, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonFundDetails.isClick = false;
			}

		}, false);

	}

	/**
	 * Overload for FundEntity2 that reads plain returnFieldNames instead of time-series fields and
	 * sends to fundTimeSerie_hs300_sservice_url with no error listener and no dialog.
	 */
	public static void findFundTimeSeries(Response.Listener<String> listener, FundEntity2 model, Activity activity) {
		// 设置对象
		FundQueryConditionEn2 query = new FundQueryConditionEn2();
		query.setEntityName(model.getEntityName());// 非空
		// 返回数据的字段

		if (StringUtils.isNotBlank(model.getReturnFieldNames())) {
			query.setReturnFieldNames(StringUtils.stringArrayToList(model.getReturnFieldNames().split(",")));
		}

		RestrictionEn restriction = new RestrictionEn();
		if (StringUtils.isNotBlank(model.getOp())) {
			restriction.setOp(model.getOp());
		}
		if (StringUtils.isNotBlank(model.getFieldName())) {
			restriction.setFieldName(model.getFieldName());
		}
		if (StringUtils.isNotBlank(model.getFieldValue())) {
			restriction.setValue(model.getFieldValue());
		}
		if (!"{}".equals(JsonUtils.toJson(restriction))) {// 去掉为空的请求参数
			query.setRestriction(restriction);
		}
		if (StringUtils.isNotBlank(model.getOrderFieldName())) {
			HashMap order = new HashMap();
			order.put(model.getOrderFieldName(), model.isOrderIsDesc());
			query.setOrders(order);
		}
		// 设置请求参数
		HashMap<String, String> header = settingParams(model, query);

		HttpUtils.getInstance(activity).get(HttpUtils.fundTimeSerie_hs300_sservice_url + JsonUtils.toJson(query), header, listener, null, false);

	}

	/**
	 * 功能描述：调用基金走势的接口
	 * 
	 * @param listener
	 *            返回监听
	 * @param activity
	 *            当前activity
	 * @return void
	 */
	public static void findTimeSeries(Response.Listener<String> listener, String frontPurchaseCode, String lastMode, int n, int skips, String flag, Activity activity) {
		// 设置对象
		FundEntity model = new FundEntity();
		// Asks for FundTimeSeries rows whose frontPurchaseCode equals the given code, and passes
		// the caller's flag through to the request header.
		model.setEntityName("FundTimeSeries");
		model.setTimeSeriesReturnFieldNames("fundId,frontPurchaseCode,mobileTheDate,theDate,timeWeightedCumulativeNetPresentValue,latestTimeWeightedCumulativeNetPresentValue,yield,netPresentValue,the10kAccrual,the7daysYearsYield,the10kAccrual");// 返回timeseries字段
		model.setFieldValue(frontPurchaseCode);
		model.setFieldName("frontPurchaseCode");
		model.setOp("eq");

		model.setLastMode(lastMode);
		model.setN(n);
		model.setSkips(skips);
		model.setFlag(flag);

		findFundTimeSeries(listener, model, activity);
	}

	/**
	 * 功能描述：调用指数走势的接口
	 * 
	 * @param listener
	 *            返回监听
	 * @param activity
	 *            当前activity
	 * @return void
	 */
	public static void findIndexTimeSeries(Response.Listener<String> listener, String frontPurchaseCode, String lastMode, int n, int skips, Activity activity,int index) {
		// 设置对象
		FundEntity model = new FundEntity();
		// Same as findTimeSeries but for IndexTimeSeries; the flag is built from index, so index 2
		// gives "IndexTimeSeries2".
		model.setEntityName("IndexTimeSeries");
		model.setTimeSeriesReturnFieldNames("indexId,frontPurchaseCode,mobileTheDate,theDate,value,valueChange,cumulativePercentagewiseValueChange");// 返回timeseries字段
		model.setFieldValue(frontPurchaseCode);
		model.setFieldName("frontPurchaseCode");
		model.setOp("eq");

		model.setLastMode(lastMode);
		model.setN(n);
		model.setSkips(skips);
		model.setFlag("IndexTimeSeries" + index);

		findFundTimeSeries(listener, model, activity);
	}

	/**
	 * 功能描述：查询指数信息
	 * 
	 * @param listener
	 *            返回监听
	 * @param activity
	 *            当前activity
	 * @return void
	 */
	public static void findIndexTimeSeries(Response.Listener<String> listener, String frontPurchaseCode, Activity activity) {
		// 设置对象
		FundEntity2 model = new FundEntity2();
		// Looks up the Index entity by code through the FundEntity2 overload, always with the flag
		// IndexTimeSeriesAll.
		model.setEntityName("Index");
		model.setReturnFieldNames("id,yieldSinceFounding,abbrName,pinYinAbbrName,code,latest1weekPercentagewiseValueChange,latest1monthsPercentagewiseValueChange,latest3monthsPercentagewiseValueChange,latestHalfYearPercentagewiseValueChange,latestYearPercentagewiseValueChange");// 返回数据的字段
		model.setFieldValue(frontPurchaseCode);
		model.setFieldName("code");
		model.setOp("eq");
		model.setFlag("IndexTimeSeriesAll");
		findFundTimeSeries(listener, model, activity);
	}

	/**
	 * Turns a time-series reply into chart points and sets the chart bounds on fundView. It
	 * returns null when the reply is not valid JSON or has no non-empty entry under key; otherwise
	 * the list may still be empty. The records are changed in place before conversion.
	 */
	public static List<DateValueEntity> parseSeriesResponse(String response, String key, String valueFieldName, String dateFieldName, FundViewEn fundView) {

		if (!JsonUtils.isGoodJson(response))
			return null;

		// Both extremes start at 0, so the chart range always includes zero: an all-positive
		// series from 1.2 to 3.4 still ends with minPoint 0.
		double maxPoint = 0, minPoint = 0;
		List<DateValueEntity> yieldFundData = new ArrayList<DateValueEntity>();

		LinkedTreeMap<String, Object> map;
		map = JsonUtils.fromJson(response, LinkedTreeMap.class);

		// Three checks come before parsing: key occurs somewhere in the raw text, its value is not
		// blank, and that value does not serialize to an empty object.
		if (response.indexOf(key) >= 0 && !StringUtils.isBlank(map.get(key).toString()) && !"{}".equals(JsonUtils.toJson(map.get(key)))) {

			List<LinkedTreeMap> listMap = new ArrayList<LinkedTreeMap>();

			// The value under key is read as a map of maps, two levels deep, and each inner map's
			// values are the point records, flattened in the reply's order. Example:
			// {key:{a:{d1:p1,d2:p2}}} gives [p1, p2].
			List<LinkedTreeMap> listMapTemp = new ArrayList<LinkedTreeMap>(JsonUtils.fromJson(JsonUtils.toJson(map.get(key)), LinkedTreeMap.class).values());
			for (LinkedTreeMap temp : listMapTemp) {
				listMap.addAll(temp.values());
			}

			// 增加的方法 将value映射为cumulativePercentagewiseValueChange 表示指数的累计涨跌幅

			if ("cumulativePercentagewiseValueChange".equals(valueFieldName)) {
				// For index series, the raw value field becomes percent change from the first
				// point, stored under cumulativePercentagewiseValueChange. A start of 2000 and a
				// current of 2100 give 100*(2100-2000)/2000 = 5, formatted to 4 places. The first
				// point is set to 0.00, a missing value counts as 0, and a zero start makes every
				// point 0.00.
				double startValue = 0, currentValue = 0;

				// 只有value值 计算 获取value值发现为空 值为0
				for (int i = 0; i < listMap.size(); i++) {
					LinkedTreeMap lmap = listMap.get(i);

					if (i == 0) {
						if (lmap.get("value") != null) {
							startValue = Double.valueOf(lmap.get("value").toString());
						} else{
							startValue = 0;
						}
						lmap.put(valueFieldName, "0.00");
					} else {

						if (lmap.get("value") != null) {
							currentValue = Double.valueOf(lmap.get("value").toString());
						} else {
							currentValue = 0;
						}
						;

						if (startValue != 0) {
							// 保留小数位4
							lmap.put(valueFieldName, StringUtils.formatDouble(100 * (currentValue - startValue) / startValue, 4));
						} else
							lmap.put(valueFieldName, "0.00");
					}
				}
			}

			// 增加的方法 将timeWeightedCumulativeNetPresentValue换算为相对首个值的累计涨跌幅

			if ("timeWeightedCumulativeNetPresentValue".equals(valueFieldName)) {
				// Same conversion for fund series, except that the net value field is both read
				// and overwritten: 1.25 followed by 1.20 gives -4. The first point's value is read
				// before it is replaced with 0.00.
				double startValue = 0, currentValue = 0;
			
				for (int i = 0; i < listMap.size(); i++) {
					LinkedTreeMap lmap = listMap.get(i);

					if (i == 0) {
						if (lmap.get(valueFieldName) != null) {
							startValue = Double.valueOf(lmap.get(valueFieldName).toString());
						} else{
							startValue = 0;
						}
						lmap.put(valueFieldName, "0.00");
					} else {

						if (lmap.get(valueFieldName) != null) {
							currentValue = Double.valueOf(lmap.get(valueFieldName).toString());
						} else {
							currentValue = 0;
						}
						;

						if (startValue != 0) {
							// 保留小数位4
							lmap.put(valueFieldName, StringUtils.formatDouble(100 * (currentValue - startValue) / startValue,
									4));
						} else
							lmap.put(valueFieldName, "0.00");
					}
				}
			}

			// Only records that have the value field become points. The value is parsed as a
			// double and cast to float, and the date text in yyyy-MM-dd form becomes an
			// eight-digit yyyyMMdd integer; a missing date is passed on as "0".
			for (LinkedTreeMap lmap : listMap) {

				if (lmap.get(valueFieldName) != null) {
					double yield = 0;
					if (lmap.get(valueFieldName) != null) {
						yield = Double.valueOf(lmap.get(valueFieldName).toString());
					}
					if (yield > maxPoint)
						maxPoint = yield;
					if (yield < minPoint)
						minPoint = yield;

					DateValueEntity temp = new DateValueEntity((float) yield, Integer.valueOf(DateUtil.parseDateStr("yyyyMMdd",
							"yyyy-MM-dd", lmap.get(dateFieldName) != null ? lmap.get(dateFieldName).toString() : "0")));
					yieldFundData.add(temp);
				}
			}

			// Example: max 3.2 and min -1.5 give bounds 4 and -2. The latitude count is the span
			// 4 - (-2) = 6.
			fundView.setMaxValue((int) Math.ceil(maxPoint));
			;// 向上取整
			fundView.setMinValue((int) Math.floor(minPoint));// 向下取整
			fundView.setLatitudeNum((int) (fundView.getMaxValue() - fundView.getMinValue()));
			// There is one x-axis point per parsed record; records skipped for lacking the value
			// field are not counted.
			fundView.setMaxPointNum(yieldFundData.size());
			return yieldFundData;
		} else {
			return null;
		}
	}

	/* 相关接口 */
	public static String service_url_portalFollowtype = "/followService.portalFollowtype?qJson=";

	/**
	 * Listener that ignores replies, used by the uploadingFund overload that takes no listener.
	 */
	static Response.Listener<String> noOpListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		}
	};

	/**
	 * These paths are relative; CommonDao.postJson receives each one with its parameter text
	 * appended.
	 */
	public static String service_url_followFundCodes = "/followService.followFundCodes?portalfollows=";

	/**
	 * 功能描述：批量添加基金
	 * 
	 * @param listener
	 *            参数
	 * @param errListener
	 *            参数
	 * @param activity
	 *            参数
	 * @param uid
	 *            参数
	 * @param paramsJson
	 *            参数
	 * @param flag
	 *            参数
	 * @return void
	 */
	public static void uploadingFunds(Response.Listener<String> listener, Response.ErrorListener errListener, Activity activity, String uid, String paramsJson, String flag) {
		// Posts the prepared paramsJson to the followFundCodes path with no dialog, reporting to
		// both listeners under the caller's flag.
		CommonDao.postJson(listener, errListener, service_url_followFundCodes + paramsJson, flag, activity, false);
	}

	public static String service_url_deleteFunds = "/fundService.deleteFundsService?portalfreefund=";

	public static String service_url_fundlist = "/fundService.getfreefundlistService?follow=";

	public static String service_url_addtopicinfo = "/fundService.addtopicinfoService?portaltopic=";

	/**
	 * 功能描述：添加基金
	 * 
	 * @param listener
	 *            参数
	 * @param activity
	 *            参数
	 * @param uid
	 *            参数
	 * @param bondType
	 *            参数
	 * @param bondCode
	 *            参数
	 * @return void
	 */
	public static void uploadingFund(Response.Listener<String> listener, Activity activity, String uid, String bondType, String bondCode) {
		// A type string containing commas is treated as a list of tags: the first tag's code is
		// used unless it maps to 0, in which case the second tag's code is used. Example: "理财,货币"
		// gives 8 from the first tag, and "其他,股票" gives 0 and then 2. A null bondType stays null
		// and is written into the text as null.
		if (bondType != null) {
			String hbecTypeTag = bondType;
			if (hbecTypeTag.contains(",")) {
				String[] mhbecTypeTag = hbecTypeTag.split(",");
				bondType = getType(mhbecTypeTag[0]) + "";
				if (bondType.equals("0")) {
					if (mhbecTypeTag.length > 1) {
						bondType = getType(mhbecTypeTag[1]) + "";
					}
				}
			} else {
				bondType = getType(hbecTypeTag) + "";
			}
		}
		// The parameters are single-quoted text built by concatenation, in the same shape
		// getFundList and deleteFund use with followType 2.
		String paramsJson = "{'userId':'" + uid + "','followType':'2','bondType':'" + bondType + "','bondCode':'" + bondCode + "','followsort':'0','followStatus':'1'}";
		// Shows a dialog and reports to the caller's listener under the flag uploadingFund.
		CommonDao.postJson(listener, service_url_portalFollowtype + paramsJson, "uploadingFund", activity, true);
	}

	/**
	 * Same type mapping as the overload above, but the reply goes to noOpListener and no dialog is
	 * shown.
	 */
	public static void uploadingFund(Activity activity, String uid, String bondType, String bondCode) {
		if (bondType != null) {
			String hbecTypeTag = bondType;
			if (hbecTypeTag.contains(",")) {
				String[] mhbecTypeTag = hbecTypeTag.split(",");
				bondType = getType(mhbecTypeTag[0]) + "";
				if (bondType.equals("0")) {
					if (mhbecTypeTag.length > 1) {
						bondType = getType(mhbecTypeTag[1]) + "";
					}
				}
			} else {
				bondType = getType(hbecTypeTag) + "";
			}
		}
		String paramsJson = "{'userId':'" + uid + "','followType':'2','bondType':'" + bondType + "','bondCode':'" + bondCode + "','followsort':'0','followStatus':'1'}";
		CommonDao.postJson(noOpListener, service_url_portalFollowtype + paramsJson, "uploadingFund", activity, false);
	}

	/**
	 * 功能描述：删除基金
	 * 
	 * @param listener
	 *            参数
	 * @param activity
	 *            参数
	 * @param uid
	 *            参数
	 * @param fundCodes
	 *            参数
	 */
	public static void deleteFund(Response.Listener<String> listener, Activity activity, String uid, String[] fundCodes) {
		// An empty code array sends nothing, and the listener is never called. The codes travel as
		// a JSON array after &fundCodes=, outside the quoted object.
		if (fundCodes.length > 0) {
			String fundCodesJson = JsonUtils.toJson(fundCodes);
			String paramsJson = "{'userId':'" + uid + "','followType':'2','followsort':'0','followStatus':'1'}" + "&fundCodes=" + fundCodesJson;
			CommonDao.postJson(listener, service_url_deleteFunds + paramsJson, "deleteFund", activity, true);
		}
	}

	/**
	 * Returns true only when the type text matches one of the two families and insert is called on
	 * StockFundDBHelper or CurrencyFundDBHelper; other types are not stored.
	 */
	public static boolean saveFund(CommonFundBean fb, Context context) {
		boolean isLocal = false;
		// 本地遍历
		String fundTypeStr = fb.getHbecTypeTag();
		// A bracketed tag list such as "[股票,指数]" loses its first and last characters, and the bean
		// is updated with the stripped text before it is stored.
		if (fundTypeStr.contains("[") && fundTypeStr.contains("]")) {
			fundTypeStr = fundTypeStr.substring(1, fundTypeStr.length() - 1).toString();
			fb.setHbecTypeTag(fundTypeStr);
		}

		// Stock-family keywords are tested first, so a tag list holding both families, for example
		// "债券,货币", goes to the stock table.
		if (fundTypeStr.contains("股票") || fundTypeStr.contains("指数") || fundTypeStr.contains("债券") || fundTypeStr.contains("混合") || fundTypeStr.contains("QDII") || fundTypeStr.contains("保本")) {
			StockFundDBHelper.getInstance(context).insert(fb);
			isLocal = true;
		} else if (fundTypeStr.contains("货币") || fundTypeStr.contains("理财")) {
			CurrencyFundDBHelper.getInstance(context).insert(fb);
			isLocal = true;
		}
		return isLocal;
	}

	/**
	 * Uses the same keyword split as saveFund to pick the table. A null or empty code deletes
	 * nothing and returns false; when code is set, fundType must be non-null.
	 */
	public static boolean deleteNativeFund(String code, String fundType, Context ctx) {
		boolean isLocal = false;
		if (code != null && !code.equals("")) {
			if (fundType.contains("股票") || fundType.contains("指数") || fundType.contains("债券") || fundType.contains("混合") || fundType.contains("QDII") || fundType.contains("保本")) {
				StockFundDBHelper.getInstance(ctx).deleteById(code);
				isLocal = true;
			} else if (fundType.contains("货币") || fundType.contains("理财")) {
				CurrencyFundDBHelper.getInstance(ctx).deleteById(code);
				isLocal = true;
			}
		}
		return isLocal;
	}

	/**
	 * 功能描述：查询我关注的基金
	 * 
	 * @param listener
	 *            参数
	 * @param errListener
	 *            参数
	 * @param activity
	 *            参数
	 * @param uid
	 *            参数
	 * @param bondType
	 *            参数
	 * @param flag
	 *            参数
	 */
	public static void getFundList(Response.Listener<String> listener, Response.ErrorListener errListener, Activity activity, String uid, String bondType, String flag) {
		// Unlike the add methods, bondType is sent exactly as given, with no getType mapping.
		String paramsJson = "{'userId':'" + uid + "','followType':'2','bondType':'" + bondType + "'}";
		CommonDao.postJson(listener, errListener, service_url_fundlist + paramsJson, flag, activity, false);
	}

	public static String service_url_getfundAttitudeAmount = "/fundService.getfundAttitudeAmountService?portalfundvotingstats=";

	/**
	 * 功能描述：查询获取赞与踩的数量
	 * 
	 * @param listener
	 *            参数
	 * @param activity
	 *            参数
	 * @param bondCode
	 *            参数
	 * @param userid
	 *            参数
	 * @param flag
	 *            参数
	 * @param isShowDialog
	 *            参数
	 */
	public static void getfundAttitudeAmount(Response.Listener<String> listener, Activity activity, String bondCode, String userid, String flag, boolean isShowDialog) {
		// bondcode and userid are lower-case keys here, unlike the camel-case keys used by the
		// follow requests.
		String paramsJson = "{'bondcode':'" + bondCode + "' , 'userid':'" + userid + "'}";
		CommonDao.postJson(listener, service_url_getfundAttitudeAmount + paramsJson, flag, activity, isShowDialog);
	}

	/**
	 * Checks the keywords in a fixed order and returns the first match, so text with several
	 * keywords gets the earliest code: "股票,货币" gives 1 because 货币 is tested first. No match
	 * returns 0, which the uploadingFund overloads take as a cue to try the next tag.
	 */
	public static int getType(String bondType) {
		int type = 0;
		if (bondType.contains("货币")) {
			type = 1;
		} else if (bondType.contains("股票")) {
			type = 2;
		} else if (bondType.contains("混合")) {
			type = 3;
		} else if (bondType.contains("债券")) {
			type = 4;
		} else if (bondType.contains("指数")) {
			type = 5;
		} else if (bondType.contains("QDII")) {
			type = 6;
		} else if (bondType.contains("保本")) {
			type = 7;
		} else if (bondType.contains("理财")) {
			type = 8;
		}
		return type;
	}

}

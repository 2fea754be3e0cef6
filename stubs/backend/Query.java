/*
 * Part of the stand-in for the app's backend (see BackendServer): the qJson query language of
 * /financeData.queryEntites and /financeDataTimeSeries.queryTimeSeriesEntites, evaluated over the
 * rows of FundData.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Query {

	/** entities：过滤、排序、分页、取字段，withCountStar 时附总数 */
	static JsonObject entities(List<JsonObject> rows, JsonObject q) {
		List<JsonObject> hits = filter(rows, q.get("restriction"));
		sort(hits, orderKeys(q));
		JsonObject data = new JsonObject();
		data.add("entities", keyed(page(hits, q), fields(q, "returnFieldNames")));
		if (bool(q.get("withCountStar"))) {
			data.addProperty("count", hits.size());
		}
		return data;
	}

	/** timeSeries：{代码:{序号:行}}，另支持 from/to 日期窗口和 lastMode/n/skips */
	static JsonObject timeSeries(Collection<List<JsonObject>> series, JsonObject q) {
		String from = q.has("from") ? day(str(q.get("from"))) : null;
		String to = q.has("to") ? day(str(q.get("to"))) : null;
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (List<JsonObject> rows : series) {
			List<JsonObject> selected = new ArrayList<JsonObject>();
			for (JsonObject row : filter(rows, q.get("restriction"))) {
				String date = row.get("theDate").getAsString().substring(0, 10);
				if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
					selected.add(row);
				}
			}
			hits.addAll(window(selected, str(q.get("lastMode")), num(q.get("n")), num(q.get("skips"))));
		}
		sort(hits, orderKeys(q));
		List<String> fields = fields(q, "timeSeriesReturnFieldNames");
		if (fields == null) {
			fields = fields(q, "returnFieldNames");
		}
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject row : page(hits, q)) {
			String code = row.get("frontPurchaseCode").getAsString();
			if (!groups.containsKey(code)) {
				groups.put(code, new ArrayList<JsonObject>());
			}
			groups.get(code).add(row);
		}
		JsonObject timeSeries = new JsonObject();
		for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
			timeSeries.add(group.getKey(), keyed(group.getValue(), fields));
		}
		JsonObject data = new JsonObject();
		data.add("timeSeries", timeSeries);
		return data;
	}

	/** 最近 n 个 day/week/month/year（以该序列最后一行为准），skips>0 时每 skips+1 行取一行，保留最新一行 */
	private static List<JsonObject> window(List<JsonObject> rows, String lastMode, int n, int skips) {
		List<JsonObject> kept = rows;
		if (lastMode != null && !lastMode.isEmpty() && n > 0 && !rows.isEmpty()) {
			LocalDate last = LocalDate.parse(rows.get(rows.size() - 1).get("theDate").getAsString().substring(0, 10));
			LocalDate cutoff;
			switch (lastMode.toLowerCase(Locale.ROOT).charAt(0)) {
			case 'd':
				cutoff = last.minusDays(n);
				break;
			case 'w':
				cutoff = last.minusWeeks(n);
				break;
			case 'm':
				cutoff = last.minusMonths(n);
				break;
			case 'y':
				cutoff = last.minusYears(n);
				break;
			default:
				throw new IllegalArgumentException("不支持的lastMode: " + lastMode);
			}
			kept = new ArrayList<JsonObject>();
			for (JsonObject row : rows) {
				if (LocalDate.parse(row.get("theDate").getAsString().substring(0, 10)).isAfter(cutoff)) {
					kept.add(row);
				}
			}
		}
		if (skips > 0) {
			List<JsonObject> sampled = new ArrayList<JsonObject>();
			for (int i = 0; i < kept.size(); i++) {
				if ((kept.size() - 1 - i) % (skips + 1) == 0) {
					sampled.add(kept.get(i));
				}
			}
			kept = sampled;
		}
		return kept;
	}

	static List<JsonObject> filter(List<JsonObject> rows, JsonElement restriction) {
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if (matches(row, restriction)) {
				hits.add(row);
			}
		}
		return hits;
	}

	static boolean matches(JsonObject row, JsonElement node) {
		if (node == null || !node.isJsonObject()) {
			return true;
		}
		JsonObject r = node.getAsJsonObject();
		String op = str(r.get("op"));
		JsonElement field = r.has("fieldName") ? row.get(str(r.get("fieldName"))) : null;
		if (op == null || op.equals("and")) {
			for (JsonElement child : children(r)) {
				if (!matches(row, child)) {
					return false;
				}
			}
			return true;
		}
		switch (op) {
		case "or":
			for (JsonElement child : children(r)) {
				if (matches(row, child)) {
					return true;
				}
			}
			return false;
		case "eq":
			return contains(field, r.get("value"));
		case "ne":
			return !contains(field, r.get("value"));
		case "gt":
			return field != null && !field.isJsonNull() && compare(first(field), r.get("value")) > 0;
		case "like":
			return like(field, str(r.get("value")), str(r.get("matchMode")));
		case "in":
			for (JsonElement value : values(r)) {
				if (contains(field, value)) {
					return true;
				}
			}
			return false;
		case "has":
			for (JsonElement value : values(r)) {
				if (contains(field, new JsonPrimitive(label(value.getAsString())))) {
					return true;
				}
			}
			return false;
		default:
			throw new IllegalArgumentException("不支持的查询条件: " + op);
		}
	}

	/** 类型代码换成标签（Stock → 股票型），本来就是标签的原样返回 */
	private static String label(String code) {
		return FundData.TYPE_LABELS.containsKey(code) ? FundData.TYPE_LABELS.get(code) : code;
	}

	private static List<JsonElement> children(JsonObject r) {
		List<JsonElement> children = new ArrayList<JsonElement>();
		if (r.has("restrictions") && r.get("restrictions").isJsonArray()) {
			for (JsonElement child : r.getAsJsonArray("restrictions")) {
				children.add(child);
			}
		}
		return children;
	}

	/** values 数组，或只有 value 时的单个值 */
	private static List<JsonElement> values(JsonObject r) {
		List<JsonElement> values = new ArrayList<JsonElement>();
		if (r.has("values") && r.get("values").isJsonArray()) {
			for (JsonElement value : r.getAsJsonArray("values")) {
				values.add(value);
			}
		} else if (r.has("value") && !r.get("value").isJsonNull()) {
			values.add(r.get("value"));
		}
		return values;
	}

	/** 字段值（数组则任一元素）等于 value */
	private static boolean contains(JsonElement field, JsonElement value) {
		if (field == null || field.isJsonNull() || value == null || value.isJsonNull()) {
			return false;
		}
		if (field.isJsonArray()) {
			for (JsonElement element : field.getAsJsonArray()) {
				if (compare(element, value) == 0) {
					return true;
				}
			}
			return false;
		}
		return compare(field, value) == 0;
	}

	private static boolean like(JsonElement field, String value, String matchMode) {
		if (field == null || field.isJsonNull() || value == null) {
			return false;
		}
		String v = value.toLowerCase(Locale.ROOT);
		List<JsonElement> elements = new ArrayList<JsonElement>();
		if (field.isJsonArray()) {
			for (JsonElement element : field.getAsJsonArray()) {
				elements.add(element);
			}
		} else {
			elements.add(field);
		}
		for (JsonElement element : elements) {
			String s = element.getAsString().toLowerCase(Locale.ROOT);
			String mode = matchMode == null ? "anywhere" : matchMode.toLowerCase(Locale.ROOT);
			if (mode.equals("start") ? s.startsWith(v) : mode.equals("end") ? s.endsWith(v) : mode.equals("exact") ? s.equals(v) : s.contains(v)) {
				return true;
			}
		}
		return false;
	}

	/** 任一边是 JSON 数字且两边都能转成数字时按数值比较，否则按文本比较 */
	static int compare(JsonElement a, JsonElement b) {
		String sa = a.isJsonPrimitive() ? a.getAsString() : a.toString();
		String sb = b.isJsonPrimitive() ? b.getAsString() : b.toString();
		boolean numeric = (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber()) || (b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber());
		if (numeric) {
			try {
				return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
			} catch (NumberFormatException e) {
				// 按文本比较
			}
		}
		return sa.compareTo(sb);
	}

	private static JsonElement first(JsonElement field) {
		return field.isJsonArray() && field.getAsJsonArray().size() > 0 ? field.getAsJsonArray().get(0) : field;
	}

	/** 排序键：orders {字段:是否降序}，或 order {fieldName,isDesc}，或顶层 fieldName/isDesc；空值总排在后面 */
	private static Map<String, Boolean> orderKeys(JsonObject q) {
		if (q.has("orders")) {
			return orderMap(q.get("orders"));
		}
		Map<String, Boolean> keys = new LinkedHashMap<String, Boolean>();
		JsonObject order = q.has("order") && q.get("order").isJsonObject() ? q.getAsJsonObject("order") : q;
		if (order.has("fieldName")) {
			keys.put(str(order.get("fieldName")), bool(order.get("isDesc")));
		}
		return keys;
	}

	private static Map<String, Boolean> orderMap(JsonElement orders) {
		Map<String, Boolean> keys = new LinkedHashMap<String, Boolean>();
		if (orders != null && orders.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : orders.getAsJsonObject().entrySet()) {
				keys.put(entry.getKey(), bool(entry.getValue()));
			}
		}
		return keys;
	}

	private static void sort(List<JsonObject> rows, final Map<String, Boolean> keys) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				for (Map.Entry<String, Boolean> key : keys.entrySet()) {
					JsonElement va = a.get(key.getKey());
					JsonElement vb = b.get(key.getKey());
					boolean na = va == null || va.isJsonNull();
					boolean nb = vb == null || vb.isJsonNull();
					int c = na && nb ? 0 : na ? 1 : nb ? -1 : (key.getValue() ? -Query.compare(va, vb) : Query.compare(va, vb));
					if (c != 0) {
						return c;
					}
				}
				return 0;
			}
		});
	}

	/** firstResult 起取 maxResults 行；maxResults 为 0 或没有时取全部 */
	private static List<JsonObject> page(List<JsonObject> rows, JsonObject q) {
		int first = Math.min(Math.max(num(q.get("firstResult")), 0), rows.size());
		int max = num(q.get("maxResults"));
		int last = max > 0 ? Math.min(rows.size(), first + max) : rows.size();
		return rows.subList(first, last);
	}

	private static List<String> fields(JsonObject q, String key) {
		if (!q.has(key) || !q.get(key).isJsonArray()) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		for (JsonElement field : q.getAsJsonArray(key)) {
			fields.add(field.getAsString());
		}
		return fields;
	}

	/** 按结果顺序以 "0","1",... 为键的对象，只带所要的字段 */
	static JsonObject keyed(List<JsonObject> rows, List<String> fields) {
		JsonObject keyed = new JsonObject();
		for (JsonObject row : rows) {
			keyed.add(String.valueOf(keyed.size()), project(row, fields));
		}
		return keyed;
	}

	static JsonObject project(JsonObject row, List<String> fields) {
		if (fields == null) {
			return row.deepCopy();
		}
		JsonObject projected = new JsonObject();
		for (String field : fields) {
			if (row.has(field)) {
				projected.add(field, row.get(field).deepCopy());
			}
		}
		return projected;
	}

	/** 日期参数取 yyyy-MM-dd 部分，yyyyMMdd 也认 */
	private static String day(String s) {
		if (s == null) {
			return null;
		}
		if (s.matches("\\d{8}.*")) {
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
		}
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean bool(JsonElement e) {
		return e != null && e.isJsonPrimitive() && "true".equalsIgnoreCase(e.getAsString());
	}

	static int num(JsonElement e) {
		try {
			return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array;
	}
}

/*
 * Part of the stand-in for the app's backend (see BackendServer): the market data it serves.
 * Funds, indices, guide-page content, terminal info and accounts come from the seed file; the
 * daily time series of every fund and index are generated here from a few parameters per entry,
 * and the funds' and indices' latest* fields are derived from those series.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class FundData {

	/** 查询用的类型代码 → 基金上存的类型标签 */
	static final Map<String, String> TYPE_LABELS = new LinkedHashMap<String, String>();
	static {
		TYPE_LABELS.put("Stock", "股票型");
		TYPE_LABELS.put("Index", "指数型");
		TYPE_LABELS.put("Hybrid", "混合型");
		TYPE_LABELS.put("QDII", "QDII型");
		TYPE_LABELS.put("CapitalGuaranteed", "保本型");
		TYPE_LABELS.put("Bond", "债券型");
		TYPE_LABELS.put("Monetary", "货币型");
		TYPE_LABELS.put("Financing", "理财型");
	}

	final JsonObject seed;
	final List<JsonObject> funds = new ArrayList<JsonObject>();
	final List<JsonObject> indices = new ArrayList<JsonObject>();
	/** 代码 → 按日期升序的时序行 */
	final Map<String, List<JsonObject>> fundSeries = new LinkedHashMap<String, List<JsonObject>>();
	final Map<String, List<JsonObject>> indexSeries = new LinkedHashMap<String, List<JsonObject>>();

	private int rowId = 0;

	FundData(String path) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		}
		LocalDate start = LocalDate.parse(seed.get("seriesStart").getAsString());
		LocalDate end = LocalDate.parse(seed.get("seriesEnd").getAsString());
		for (JsonElement e : seed.getAsJsonArray("funds")) {
			JsonObject fund = e.getAsJsonObject().deepCopy();
			JsonObject p = fund.remove("series").getAsJsonObject();
			LocalDate since = p.has("since") ? LocalDate.parse(p.get("since").getAsString()) : start;
			List<JsonObject> rows = p.has("rate") ? moneySeries(fund, p, since, end) : navSeries(fund, p, since, end);
			fundSeries.put(fund.get("frontPurchaseCode").getAsString(), rows);
			latestFundFields(fund, rows, end);
			funds.add(fund);
		}
		typeRanks();
		for (JsonElement e : seed.getAsJsonArray("indices")) {
			JsonObject index = e.getAsJsonObject().deepCopy();
			JsonObject p = index.remove("series").getAsJsonObject();
			List<JsonObject> rows = indexRows(index, p, start, end);
			indexSeries.put(index.get("code").getAsString(), rows);
			JsonObject last = rows.get(rows.size() - 1);
			double first = rows.get(0).get("value").getAsDouble();
			index.addProperty("yieldSinceFounding", r2((last.get("value").getAsDouble() / first - 1) * 100));
			String[][] periods = { { "latest1weekPercentagewiseValueChange", "1w" }, { "latest1monthsPercentagewiseValueChange", "1m" },
					{ "latest3monthsPercentagewiseValueChange", "3m" }, { "latestHalfYearPercentagewiseValueChange", "6m" },
					{ "latestYearPercentagewiseValueChange", "1y" } };
			for (String[] period : periods) {
				JsonObject then = rowOnOrBefore(rows, back(end, period[1]));
				if (then != null) {
					index.addProperty(period[0], r2((last.get("value").getAsDouble() / then.get("value").getAsDouble() - 1) * 100));
				}
			}
			indices.add(index);
		}
	}

	JsonObject fund(String code) {
		for (JsonObject fund : funds) {
			if (fund.get("frontPurchaseCode").getAsString().equals(code)) {
				return fund;
			}
		}
		return null;
	}

	/** 净值型基金：净值按漂移和波动随机游走 */
	private List<JsonObject> navSeries(JsonObject fund, JsonObject p, LocalDate since, LocalDate end) {
		Random random = new Random(p.get("seed").getAsLong());
		double nav = p.get("nav").getAsDouble();
		double extra = p.has("extra") ? p.get("extra").getAsDouble() : 0;
		double drift = p.get("drift").getAsDouble();
		double vol = p.get("vol").getAsDouble();
		// 分红再投资的复权系数：复权净值 = 净值 × factor
		double factor = (nav + extra) / nav;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double prevNav = 0, firstTw = 0;
		for (LocalDate day : tradingDays(since, end)) {
			if (!rows.isEmpty()) {
				nav = nav * (1 + drift + vol * random.nextGaussian());
			}
			double navR = r4(nav);
			double tw = r4(nav * factor);
			if (rows.isEmpty()) {
				prevNav = navR;
				firstTw = tw;
			}
			JsonObject row = row(fund, "fundId", day);
			row.addProperty("netPresentValue", navR);
			row.addProperty("netPresentValueChange", r4(navR - prevNav));
			row.addProperty("cumulativeNetPresentValue", r4(navR + extra));
			row.addProperty("cumulativeNetPresentValueChange", r4(navR - prevNav));
			row.addProperty("timeWeightedCumulativeNetPresentValue", tw);
			row.addProperty("timeWeightedCumulativeNetPresentValueChange", r4(tw - r4(prevNav * factor)));
			row.addProperty("yield", r2((navR / prevNav - 1) * 100));
			row.addProperty("cumulativeYield", r2((tw / firstTw - 1) * 100));
			rows.add(row);
			prevNav = navR;
		}
		return rows;
	}

	/** 货币/理财型：年化收益率围绕 rate 波动，按自然日计万份收益 */
	private List<JsonObject> moneySeries(JsonObject fund, JsonObject p, LocalDate since, LocalDate end) {
		Random random = new Random(p.get("seed").getAsLong());
		double base = p.get("rate").getAsDouble();
		double vol = p.get("vol").getAsDouble();
		double rate = base;
		List<Double> perDay = new ArrayList<Double>();// 每个自然日的万份收益
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double tw = 1.0;
		LocalDate prevDay = null;
		for (LocalDate day : tradingDays(since, end)) {
			long days = prevDay == null ? 1 : ChronoUnit.DAYS.between(prevDay, day);
			if (prevDay != null) {
				rate = Math.max(0.5, rate + vol * random.nextGaussian() + (base - rate) * 0.05);
			}
			double accrual = 0;
			for (int i = 0; i < days; i++) {
				perDay.add(10000 * rate / 100 / 365);
				accrual += 10000 * rate / 100 / 365;
			}
			double twPrev = tw;
			tw = tw * (1 + accrual / 10000);
			JsonObject row = row(fund, "fundId", day);
			row.addProperty("netPresentValue", 1.0);
			row.addProperty("netPresentValueChange", 0.0);
			row.addProperty("cumulativeNetPresentValue", 1.0);
			row.addProperty("cumulativeNetPresentValueChange", 0.0);
			row.addProperty("timeWeightedCumulativeNetPresentValue", r4(tw));
			row.addProperty("timeWeightedCumulativeNetPresentValueChange", r4(tw - twPrev));
			row.addProperty("yield", r4(accrual / 100));
			row.addProperty("cumulativeYield", r2((tw - 1) * 100));
			row.addProperty("the10kAccrual", r4(accrual));
			row.addProperty("the7daysYearsYield", r3(annualised(perDay, 7)));
			row.addProperty("the14daysYearsYield", r3(annualised(perDay, 14)));
			row.addProperty("the28daysYearsYield", r3(annualised(perDay, 28)));
			rows.add(row);
			prevDay = day;
		}
		return rows;
	}

	private static double annualised(List<Double> perDay, int n) {
		int count = Math.min(n, perDay.size());
		double sum = 0;
		for (int i = perDay.size() - count; i < perDay.size(); i++) {
			sum += perDay.get(i);
		}
		return sum / 10000 * 365 / count * 100;
	}

	private List<JsonObject> indexRows(JsonObject index, JsonObject p, LocalDate since, LocalDate end) {
		Random random = new Random(p.get("seed").getAsLong());
		double value = p.get("value").getAsDouble();
		double drift = p.get("drift").getAsDouble();
		double vol = p.get("vol").getAsDouble();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double prev = 0, first = 0;
		for (LocalDate day : tradingDays(since, end)) {
			if (!rows.isEmpty()) {
				value = value * (1 + drift + vol * random.nextGaussian());
			}
			double v = r2(value);
			if (rows.isEmpty()) {
				prev = v;
				first = v;
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", ++rowId);
			row.addProperty("indexId", index.get("id").getAsInt());
			row.addProperty("frontPurchaseCode", index.get("code").getAsString());
			row.addProperty("theDate", day + " 00:00:00");
			row.addProperty("mobileTheDate", day.toString());
			row.addProperty("value", v);
			row.addProperty("valueChange", r2(v - prev));
			row.addProperty("cumulativePercentagewiseValueChange", r2((v / first - 1) * 100));
			rows.add(row);
			prev = v;
		}
		return rows;
	}

	private JsonObject row(JsonObject fund, String idField, LocalDate day) {
		JsonObject row = new JsonObject();
		row.addProperty("id", ++rowId);
		row.addProperty(idField, fund.get("id").getAsInt());
		row.addProperty("frontPurchaseCode", fund.get("frontPurchaseCode").getAsString());
		row.addProperty("theDate", day + " 00:00:00");
		row.addProperty("mobileTheDate", day.toString());
		return row;
	}

	/** 基金的 latest* 字段取自其时序的最后一行，各期收益为复权净值的涨幅 */
	private void latestFundFields(JsonObject fund, List<JsonObject> rows, LocalDate end) {
		JsonObject last = rows.get(rows.size() - 1);
		double tw = last.get("timeWeightedCumulativeNetPresentValue").getAsDouble();
		fund.addProperty("latestNetPresentValue", last.get("netPresentValue").getAsDouble());
		fund.addProperty("latestNetPresentValueChange", last.get("netPresentValueChange").getAsDouble());
		fund.addProperty("latestCumulativeNetPresentValue", last.get("cumulativeNetPresentValue").getAsDouble());
		fund.addProperty("latestCumulativeNetPresentValueChange", last.get("cumulativeNetPresentValueChange").getAsDouble());
		fund.addProperty("latestTimeWeightedCumulativeNetPresentValue", tw);
		fund.addProperty("latestTimeWeightedCumulativeNetPresentValueChange", last.get("timeWeightedCumulativeNetPresentValueChange").getAsDouble());
		fund.addProperty("latestYield", last.get("yield").getAsDouble());
		String[][] periods = { { "latest1weekYield", "1w" }, { "latest1monthsYield", "1m" }, { "latest3monthsYield", "3m" },
				{ "latestHalfYearYield", "6m" }, { "latestYearYield", "1y" }, { "latest2YearYield", "2y" }, { "latest3YearYield", "3y" } };
		for (String[] period : periods) {
			JsonObject then = rowOnOrBefore(rows, back(end, period[1]));
			if (then != null) {
				fund.addProperty(period[0], r2((tw / then.get("timeWeightedCumulativeNetPresentValue").getAsDouble() - 1) * 100));
			}
		}
		fund.addProperty("yieldSinceFounding", r2((tw / rows.get(0).get("timeWeightedCumulativeNetPresentValue").getAsDouble() - 1) * 100));
		if (last.has("the10kAccrual")) {
			fund.addProperty("latest10kAccrual", last.get("the10kAccrual").getAsDouble());
			fund.addProperty("latest7daysYearsYield", last.get("the7daysYearsYield").getAsDouble());
			fund.addProperty("latest14daysYearsYield", last.get("the14daysYearsYield").getAsDouble());
			fund.addProperty("latest28daysYearsYield", last.get("the28daysYearsYield").getAsDouble());
		}
		for (JsonObject row : rows) {
			row.addProperty("latestTimeWeightedCumulativeNetPresentValue", tw);
		}
	}

	/** 同类排名：按第一个类型标签分组，收益高者排前 */
	private void typeRanks() {
		String[][] ranks = { { "latest1monthsYield", "latest1monthsTypeYieldRank" }, { "latest3monthsYield", "latest3monthsTypeYieldRank" },
				{ "latestHalfYearYield", "latestHalfYearTypeYieldRank" }, { "latestYearYield", "latestYearTypeYieldRank" },
				{ "yieldSinceFounding", "typeYieldRankSinceFounding" } };
		for (JsonObject fund : funds) {
			String tag = firstTag(fund);
			for (String[] rank : ranks) {
				if (!fund.has(rank[0])) {
					continue;
				}
				int position = 1;
				for (JsonObject other : funds) {
					if (other.has(rank[0]) && firstTag(other).equals(tag)
							&& other.get(rank[0]).getAsDouble() > fund.get(rank[0]).getAsDouble()) {
						position++;
					}
				}
				fund.addProperty(rank[1], position);
			}
		}
	}

	static String firstTag(JsonObject fund) {
		JsonArray tags = fund.getAsJsonArray("hbecTypeTag");
		return tags.size() > 0 ? tags.get(0).getAsString() : "";
	}

	static List<LocalDate> tradingDays(LocalDate from, LocalDate to) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(day);
			}
		}
		return days;
	}

	/** "1w" "3m" "2y" 这类期间，从 end 往回推 */
	static LocalDate back(LocalDate end, String period) {
		int n = Integer.parseInt(period.substring(0, period.length() - 1));
		switch (period.charAt(period.length() - 1)) {
		case 'w':
			return end.minusWeeks(n);
		case 'm':
			return end.minusMonths(n);
		default:
			return end.minusYears(n);
		}
	}

	static JsonObject rowOnOrBefore(List<JsonObject> rows, LocalDate date) {
		JsonObject found = null;
		for (JsonObject row : rows) {
			if (LocalDate.parse(row.get("mobileTheDate").getAsString()).isAfter(date)) {
				break;
			}
			found = row;
		}
		return found;
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static double r3(double v) {
		return Math.round(v * 1000) / 1000.0;
	}

	static double r4(double v) {
		return Math.round(v * 10000) / 10000.0;
	}
}

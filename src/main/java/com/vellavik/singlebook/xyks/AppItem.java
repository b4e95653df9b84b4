package com.vellavik.singlebook.xyks;

public class AppItem {

	private String name = "";

	private String desc = "";

	private String icon = "";

	private String type = "";

	private String url = "";

	private String conditionicon = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getConditionicon() {
		return conditionicon;
	}

	public void setConditionicon(String conditionicon) {
		this.conditionicon = conditionicon;
	}
}

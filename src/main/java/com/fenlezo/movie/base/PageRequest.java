/*
 * Loads a list one page at a time. loadPage builds the page URL, asks the listener for permission
 * and submits a cached DataRequest with this object as consumer. The response arrives in
 * onDataResponse, which parses it through the subclass's parseData, appends it to the accumulated
 * list and reports both the new page and all the data to the listener. A loading flag allows only
 * one page in flight at a time, and currentPage advances only when a page actually arrives.
 */
package com.fenlezo.movie.base;

import com.fenlezo.android.framework.data.DataRequest;
import com.fenlezo.android.framework.data.IConsumer;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于需要分页功能的网络请求
 * 优点是可以设置缓存
 * 
 */
public abstract class PageRequest<T> implements IConsumer {

	/**
	 * Last page that actually arrived. loadPage sets only currentLoadingPage, so a failed or
	 * refused request leaves this unchanged and nextPage asks for the same page again.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private String pageAttr = "page";
	private String pageSizeAttr = "pageset";
	private String baseUrl = "";
	private long cacheTime;
	/**
	 * Stays null until the first response; reload clears it so page 1 starts a fresh list.
	 */
	private List<T> pageData;
	private boolean loading = false;
	private int currentLoadingPage = 1;
	private IPageResponse pageResponseListener;


    /**
	 * 返回当前内存中的分页序号
	 * @return
	 */
	public int getCurrentPage(){
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageAttr() {
		return pageAttr;
	}

	public void setPageAttr(String pageAttr) {
		this.pageAttr = pageAttr;
	}

	public String getPageSizeAttr() {
		return pageSizeAttr;
	}

	public void setPageSizeAttr(String pageSizeAttr) {
		this.pageSizeAttr = pageSizeAttr;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public IPageResponse getPageResponseListener() {
		return pageResponseListener;
	}

	public void setPageResponseListener(IPageResponse pageResponseListener) {
		this.pageResponseListener = pageResponseListener;
	}

	public List<T> getAllPageData() {
		return pageData;
	}

	public T getData(int position) {
		if (pageData != null) {
			return pageData.get(position);
		} else {
			return null;
		}
	}

	public int getDataSize(){
		return pageData == null ? 0:pageData.size();
	}

	/**
	 * 加载下一页
	 */
	public void nextPage() {
		loadPage(currentPage+1);
	}
	
	/**
	 * 重新加载
	 */
	public void reload(){
		pageData = null;
		loadPage(1);
	}
	/**
	 * 加载页
	 * @param page
	 */
	public void loadPage(int page) {
		// A call made while a page is in flight is dropped, not queued, so repeated nextPage calls
		// cannot skip pages.
		if (loading) {
			return;
		}
		if (StringUtil.isEmpty(baseUrl)) {
			throw new IllegalArgumentException("PageHttpGetRequest need a base url argument.");
		}
		if (page < 1) {
			throw new IllegalArgumentException("PageHttpGetRequest: page cannot less than 1.");
		}
		loading = true;
		currentLoadingPage = page;
		// 没有监听或监听不允许时不发起请求
		if (pageResponseListener == null || !pageResponseListener.onStartRequest(page)) {
			// Without a listener nothing is ever requested; the flag is cleared so a later call
			// can try again.
			loading = false;
			return;
		}
		DataRequest dr = DataRequest.create();
		dr.setParams(getUrl(page));
		dr.setConsumer(this);
		dr.setCacheTime(cacheTime);
		dr.submit();
	}

	/**
	 * 获取每页的url参数
	 * 注意这里我们实现了一个规则就是：
	 *    如果url没有？ 则页面参数由？开始。
	 *    如果有、则页面参数参照其他参数也以&开始
	 * @param page
	 * @return
	 */
	private String getUrl(int page) {
		// With baseUrl a/list, page 2 and the default names this gives a/list?page=2&pageset=10.
		// If baseUrl already holds ?x=1, the page parameters follow with & instead.
		String add = pageAttr + "=" + page + "&" + pageSizeAttr + "=" + pageSize;
		String url;
		if (baseUrl.indexOf("?") < 0) {
			url = baseUrl + "?" + add;
		} else {
			url = baseUrl + "&" + add;
		}
		LogUtil.d("pageurl = " + url);
		return url;
	}

	@Override
	public void onDataResponse(String data){
		loading = false;
		currentPage = currentLoadingPage;
		if (pageData == null) {
			pageData = new ArrayList<T>();
		}
		List<T> curPageData = parseData(data);
		boolean isLastPage = false;
		// A page shorter than pageSize, or a null parse result, marks the end. A full final page
		// is only found out when the next request comes back short or empty.
		if (curPageData == null || curPageData.size() < pageSize) {
			isLastPage = true;
		}
		if (curPageData != null) {
			pageData.addAll(curPageData);
		}
		if (pageResponseListener != null) {
			pageResponseListener.onPageResponse(pageData,curPageData, currentPage, isLastPage);
		}
	}
	@Override
	public void onDataError(String data, Throwable exception){
		// currentPage is not advanced, so the listener gets the number of the last page that
		// loaded.
		loading = false;
		if (pageResponseListener != null) {
			pageResponseListener.onError(data,exception,currentPage);
		}
	}
	/**
	 * 用于实现具体的数据解析过程
	 * 
	 * @param data
	 * @return
	 */
	protected abstract List<T> parseData(String data);

	public static interface IPageResponse<T> {
		/**
		 * 某页请求返回时执行
		 * @param pageData
		 * @param currentPage
		 * @param lastPage
		 */
		public void onPageResponse(List<T> pageData, List<T> curData, int currentPage, boolean lastPage);

		/**
		 * 某页开始请求前执行
		 * @param page
		 * @return 返回true表示允许进行此次请求；返回false表示不允许
		 */
		public boolean onStartRequest(int page);

		/**
		 * 某页请求出错时执行
		 * @param data
		 * @param exception
		 * @param page
         */
		public void onError(String data,Throwable exception,int page);
	}
}

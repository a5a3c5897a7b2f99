/*
 * Builds a query URL from a QueryForm's base URL and parameters and loads it as a page.
 */
package unnamed;

public class ResponseAction  extends Task{
    public StringBuffer url = new StringBuffer();
    public QueryParam[] params ;
   public ResponseAction(QueryForm f){
       url.append(f.getUrl());
       params=f.getFields();
   }
    /**
     * Adds '?' if absent, then '&name=value' with URL-encoded values, so the first pair follows
     * "?&". An empty value aborts with AppException 1001. Appends to url in place.
     */
    public void execute() {
        if (url.toString().indexOf('?') < 0) {
            url.append('?');
        }
        int len = params.length;
        for (int i = 0; i < len; i++) {
            if(params[i].getValue().length()==0){
              throw  new AppException("输入不能为空", 1001, (byte) 2);
            }
            url.append("&");
            url.append(params[i].getName());
            url.append("=");
            url.append(UrlEncoder.encode(params[i].getValue()));
        }
        ContentManager.getInstance().loadPage(url.toString(), true);
    }
}

/*
 * A Task that turns a QueryForm's URL and fields into one query string, queues it through
 * ContentManager, confirms to the user and then refreshes the form.
 */
package unnamed;

/**
 * 封装数据到一个独立的任务.
 * 调用者直接把请求数据交给它即可
 */
public class FormSubmitter extends Task {
	public QueryParam[] fields;
	public StringBuffer query=new StringBuffer();
	public QueryForm form;
	public FormSubmitter(QueryForm form) {
		this.form=form;
		query.append(form.getUrl());
		this.fields=form.getFields();
	}
	public void execute(){
		// 为表单加上参数说明符
		if(query.toString().indexOf('?')<0){
			query.append('?');
		}
		for(int i=0;i<this.fields.length;i++){
			// Any empty field aborts with an AppException before anything is queued. URL '/s' with
			// field q gives '/s?&q=' plus the encoded value, then '&sys=62'.
			if(fields[i].getValue().length()==0){
				throw new AppException("输入不能为空",1001,(byte)2);
			}
			// 增加字段名和值
			query.append("&");
			query.append(fields[i].getName());
			query.append("=");
			query.append(UrlEncoder.encode(fields[i].getValue()));
		}
		query.append("&sys=62");
		
		// 提交请求
		ContentManager.getInstance().enqueueMessage(this.query.toString());
		// 提示已提交
		App.getInstance().showDialog(255, null, null, null, "已提交,谢谢支持", (byte)2, null, null, null);
		
		// 通知表单已提交
		form.refresh();
	} 
	
		
}

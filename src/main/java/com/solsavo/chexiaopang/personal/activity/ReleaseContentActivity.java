/*
 * Edits a car description with a set of selectable tags. Incoming content is split so that lines
 * made only of known tags become selected tags and the rest becomes free text. On completion the
 * text must be long enough and match no word in the stored regex. The selected tags are then
 * joined with "，" as a last line, which parseContent can read back.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.widget.MultipleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发车描述
 */
public class ReleaseContentActivity extends BaseActivity{
	
	// 输入框
	EditText contentEdit;
	// 描述
	String content = "";
	// 车车标签
	List<String> selectedTags = new ArrayList<String>();
	// 标签选项
	List<String> tagOptions = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tagOptions must be filled before parseContent, which tests each piece against it, and
		// parsing must come before initViews, which shows content.
		initTagOptions();
		if(getIntent().hasExtra("__extra_content")){
			parseContent(getIntent().getStringExtra("__extra_content"));
		}
		setContentView(R.layout.release_content);
		initViews();
		initTagView();
	}
	
	/**
	 * 初始化布局
	 */
    void initViews() {
    	super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.content_title);
		top_right_title.setText(R.string.complete);
		top_right_title.setOnClickListener(this);
    	contentEdit = (EditText) findViewById(R.id.edt_content);
    	contentEdit.setText(content);
    	contentEdit.setSelection(contentEdit.length());
    }
    
    /**
     * 初始化标签选项
     */
    void initTagOptions(){
    	tagOptions.add("准新车");
    	tagOptions.add("一手私家车");
    	tagOptions.add("车况极佳");
    	tagOptions.add("无事故");
    	tagOptions.add("高配");
    	tagOptions.add("手续齐全");
    	tagOptions.add("4S店保养");
    	tagOptions.add("公里数少");
    	tagOptions.add("包过户");
    	tagOptions.add("价格实惠");
    	tagOptions.add("可分期");
    	tagOptions.add("亏本甩卖");
    	tagOptions.add("7天可退");
    	tagOptions.add("省油");
    	tagOptions.add("可外迁");
    }
    
    /**
     * 解析内容：全部由标签组成的行记为已选标签，其余行记为描述
     */
    void parseContent(String description){
    	String[] lines = description.split("\n");
    	for (String line : lines) {
			// Example: "车况好\n无事故，高配" gives content "车况好" and the selected tags 无事故 and 高配.
			String[] tas = line.split("，");
			boolean lastLine= true;
			for (String ta : tas) {
				if(!tagOptions.contains(ta)){
					lastLine = false;
					break;
				}
			}
			if(!lastLine){
				if(TextUtils.isEmpty(content)){
					content = line;
				}else{
					content = content + "\n" + line;
				}
			}else{
				for (String ta : tas) {
					selectedTags.add(ta);
				}
			}
		}
    }
    
    /**
     * 初始化标签
     */
    void initTagView(){
    	MultipleTextView textview = (MultipleTextView) findViewById(R.id.mtext);
    	int redColor = textview.getSelectedColor();
    	int whiteColor = textview.getNormalColor();
    	textview.setOnTagClickListener(new ReleaseContentTagClickListener(ReleaseContentActivity.this, whiteColor, redColor));
    	textview.setTags(tagOptions, selectedTags);
    }
    
    void submitContent(){
    	super.hideKeyboard();
    	content = contentEdit.getText().toString().trim();
    	// The length is counted in default-charset bytes, not characters. On Android's UTF-8
    	// default a Chinese character is 3 bytes, so 10 of them reach 30.
    	if(content.getBytes().length < 30){
    		showToastInfo("车辆描述太过简单，请完善！");
    		return;
    	}
    	String illegalWords = findIllegalWords(content);
    	if(TextUtils.isEmpty(illegalWords)){
    		finishWithResult();
    	}else{
    		showToastInfo(getString(R.string.release_content_illegal) + illegalWords);
    	}
    }
    
    /**
     * 查找敏感词
     */
    String findIllegalWords(String content){
    	String words = "";
    	// All matches are joined with "、". Any exception, such as a regex that will not compile,
    	// gives an empty string, so the text is then accepted.
    	try {
			String words_rex = share.getIllegalWordsRegex();
			Pattern p = Pattern.compile(words_rex);
			Matcher m = p.matcher(content);
			while(m.find()){
				 if(TextUtils.isEmpty(words)){
					 words = m.group();
				 }else{
					 words = words + "、" + m.group();
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
			words = "";
		}
    	return words;
    }
    
    /**
     * 完成，返回结果
     */
    void finishWithResult(){
    	String tag = "";
    	if (selectedTags != null && selectedTags.size() > 0) {
    		for (String tas : selectedTags) {
    			if(TextUtils.isEmpty(tag)){
    				tag = tas;
    			}else{
    				tag = tag + "，" + tas;
    			}
    		}
    	}
    	if(!TextUtils.isEmpty(tag)){
    		// The tags go on their own line in the same "，" form that parseContent reads back as
    		// tags.
    		content = content + "\n" + tag;
    	}
    	
    	Intent data = new Intent();
    	data.putExtra("__extra_content", content);
    	setResult(RESULT_OK, data);
    	finish();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			submitContent();
			break;
		default:
			break;
		}
	}

}

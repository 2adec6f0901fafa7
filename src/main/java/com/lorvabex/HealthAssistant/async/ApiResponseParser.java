/*
 * Turns the XML body of an HTTP answer into a typed response object, chosen by the class of the
 * request that produced it. parse asks ApiRequestCode for a numeric code for the request class and
 * hands the stream to one private parser. Each parser first calls preParserHeader, which reads the
 * contentinfo block into a PacketHeader, then keeps walking the same XmlPullParser through the
 * body until END_DOCUMENT. Most body parsers share one pattern: a start tag such as item, sitem or
 * ssitem opens a holder object, leaf tags fill it through nextText, and the matching end tag
 * appends it to a list already set on the response. No state outlives a call, since each parser
 * builds its own XmlPullParser and response object.
 */
package com.lorvabex.HealthAssistant.async;

import android.util.Xml;

import com.lorvabex.HealthAssistant.model.ActivityAreaItem;
import com.lorvabex.HealthAssistant.model.CategoryItem;
import com.lorvabex.HealthAssistant.model.CategoryNewItem;
import com.lorvabex.HealthAssistant.model.CategoryNewSItem;
import com.lorvabex.HealthAssistant.model.CollectItem;
import com.lorvabex.HealthAssistant.model.InformationItem;
import com.lorvabex.HealthAssistant.model.MainImageListItem;
import com.lorvabex.HealthAssistant.model.TopicItem;
import com.lorvabex.HealthAssistant.model.TopicListItem;
import com.lorvabex.HealthAssistant.model.WeatherItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.response.ActivityAreaResponse;
import com.lorvabex.HealthAssistant.response.ArticleidResponse;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.CategoryListResponse;
import com.lorvabex.HealthAssistant.response.CategoryNewListResponse;
import com.lorvabex.HealthAssistant.response.CollectListResponse;
import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.response.InfoListResponse;
import com.lorvabex.HealthAssistant.response.LoginResponse;
import com.lorvabex.HealthAssistant.response.MMSDetailItem;
import com.lorvabex.HealthAssistant.response.MMSDetailResponse;
import com.lorvabex.HealthAssistant.response.MainImageListResponse;
import com.lorvabex.HealthAssistant.response.PacketHeader;
import com.lorvabex.HealthAssistant.response.SearchResponse;
import com.lorvabex.HealthAssistant.response.TodayMMSResponse;
import com.lorvabex.HealthAssistant.response.TodayMMSresponseItem;
import com.lorvabex.HealthAssistant.response.TopicListResponse;
import com.lorvabex.HealthAssistant.response.TopicResponse;
import com.lorvabex.HealthAssistant.response.UpdateResponse;
import com.lorvabex.HealthAssistant.response.UserValidityResponse;
import com.lorvabex.HealthAssistant.response.WeatherResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only parse and the two tag-name constants are public; every method besides parse is private.
 */
public class ApiResponseParser {

	/**
	 * Name of the element that opens and closes one list entry in most body parsers; its end tag
	 * is what moves the current holder into the response list.
	 */
	public static final String ITEM_TAG="item";
	/**
	 * Name of the nested entry element. parseTopic uses it for each article under a topic, and
	 * parseCategoryList for the sub-entries inside each item.
	 */
	public static final String SITEM_TAG="sitem";
	
	
	/**
	 * Picks a body parser from the code returned for the request's class and passes it the stream.
	 * A null stream gives null instead of a response. A code with no case throws, so a new request
	 * type needs a case here that matches the code getApiCode returns for it. Exceptions from
	 * parsing, such as malformed XML or a missing contentinfo block, propagate to the caller.
	 */
	public static BaseHttpResponse parse(BaseHttpRequest request, InputStream in) throws Exception{
		BaseHttpResponse response = null;
		
		// This call is evaluated before the null-stream check, so request must be non-null even
		// when in is null, or getClass throws a NullPointerException.
		int apiCode = ApiRequestCode.getApiCode(request.getClass());
		
		if(in==null) return null;
		
		// Codes 3, 4, 6, 7, 18, 19, 23, 31, 32, 33, 35 and 36 carry only the status header and go
		// to parseOnlyHeader. Codes 21 and 25 share parseUpdate. Any code missing from this
		// switch, such as 5 or 8, reaches the default branch and throws.
		switch(apiCode){
		case 1:
			response = parseLogin(in);
			break;
		case 2:
			response = parseValidity(in);
			break;
		case 3:
			response = parseOnlyHeader(in);
			break;
		case 4:
			response = parseOnlyHeader(in);
			break;
		case 6:
			response = parseOnlyHeader(in);
			break;
		case 7:
			response = parseOnlyHeader(in);
			break;
		case 9:
			response = parseTopicList(in);
			break;
		case 10:
			response = parseSearchList(in);
			break;
		case 11:
			response = parseTopic(in);
			break;
		case 12:
			response = parseCategory(in);
			break;
		case 13:
			response = parseCollectList(in);
			break;
		case 15:
			response =	parseInfoList(in);
			break;
		case 16:
			response = parseInfoDetail(in);
			break;
		case 17:
			response = parseWeather(in);
			break;
		case 18:
			response = parseOnlyHeader(in);
			break;
		case 19:
			response = parseOnlyHeader(in);
			break;
		case 21:
			response = parseUpdate(in);
			break;
		case 23:
			response = parseOnlyHeader(in);
			break;
		case 24:
			response = parseMainBgList(in);
			break;
		case 25:
			response = parseUpdate(in);
			break;
		case 26:
			response = parseArticlei(in);
			break;
		case 27:
			response = parseTodayMMSList(in);
			break;
		case 28:
			response = parseMMSDetailList(in);
			break;
		case 30:
			response = parseActivityAreaList(in);
			break;
		case 31:
			response = parseOnlyHeader(in);
			break;
		case 32:
			response = parseOnlyHeader(in);
			break;
		case 33:
			response = parseOnlyHeader(in);
			break;
        case 34:
        	response = parseCategoryList(in);
        	break;
        case 35:
        	response = parseOnlyHeader(in);
        	break;
        case 36:
            response = parseOnlyHeader(in);
            break;
		default:
			throw new Exception("API parse methord not found");
		}
		
		// Null only when in was null, because every case assigns the object its parser returns.
		return response;
	}
	
	/**
	 * Reads from the start of the document up to the closing contentinfo tag. It leaves the parser
	 * on that END_TAG, so each body parser resumes with getEventType() and moves past the header
	 * on its first next(). The header reaches the response only when that closing tag is seen; an
	 * answer that ends without one throws, like one that does not parse.
	 */
	private static XmlPullParser preParserHeader(InputStream in,BaseHttpResponse response) throws XmlPullParserException, IOException{
		// The first event reported is START_DOCUMENT. It has no name and matches no case in the
		// switch, so the loop simply advances past it.
		XmlPullParser parser = createParser(in);
		int event=parser.getEventType();
		String tag;
		// Stays null until the contentinfo start tag is seen. The msgtips, msgcode, result and
		// timestamp branches write into it, so those elements are expected inside contentinfo.
		PacketHeader header = null;
		boolean isEnd = false;
		while(!isEnd){
			// Read before the switch on every pass. For text and document events getName returns
			// null, and no branch uses tag for those event types.
			tag=parser.getName();
			switch(event){
			// Reaching the end of the document before the closing contentinfo means the header
			// never arrived. The answer is rejected as a parse error instead of coming back as a
			// response with no header.
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("no contentinfo");
			case XmlPullParser.START_TAG:				
				if(tag.equals("contentinfo")){
					header=new PacketHeader();
				}else if(tag.equals("msgtips")){
					header.setMsgtips(parser.nextText());
				}else if(tag.equals("msgcode")){
					// Text that is not an integer after trimming is stored as 1. For example, " 0
					// " gives 0 and "ok" gives 1.
					try{
						header.setMsgcode(Integer.parseInt(parser.nextText().trim()));
					}catch(Exception e){
						header.setMsgcode(1);
					}					
				}else if(tag.equals("result")){
					// Same fallback as msgcode: result text that does not parse is stored as 1.
					try{
						header.setResult(Integer.parseInt(parser.nextText().trim()));						
					}catch(Exception e){
						header.setResult(1);						
					}
				}else if(tag.equals("timestamp")){
					// The timestamp is kept as raw text, with no trimming or format check.
					header.setTimestamp(parser.nextText());					
				}
				break;
			// nextText leaves the parser on the leaf element's end tag, and the next() below steps
			// past it, so those end tags never reach this case. This case sees only end tags of
			// elements whose start tag did not call nextText, and only the closing contentinfo
			// stops the loop.
			case XmlPullParser.END_TAG:
				if(tag.equals("contentinfo")){
					isEnd=true;
					response.setHeader(header);
				}
				break;
				}
			if(!isEnd){
				event=parser.next();
			}
		}
		
		return parser;
	}
	
	/**
	 * For answers whose body carries nothing beyond the status block. The returned parser is
	 * dropped and the rest of the stream is not read.
	 */
	private static BaseHttpResponse parseOnlyHeader(InputStream in) throws Exception{
		BaseHttpResponse response=new BaseHttpResponse();
		preParserHeader(in, response);
		return response;
	}
	
	/**
	 * Builds a pull parser through android.util.Xml with UTF-8 input. An XmlPullParserException
	 * from setInput is printed, not rethrown, and the parser is returned in either case.
	 */
	private static XmlPullParser createParser(InputStream in){
		XmlPullParser parser=Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return parser;
	}
	
	/**
	 * 解析登录返回
	 * @param in
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	private static BaseHttpResponse parseLogin(InputStream in) throws Exception{
		LoginResponse response=new LoginResponse();
		XmlPullParser parser=preParserHeader(in, response);
		// eventType starts on the contentinfo end tag, which the END_TAG case below ignores.
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		// Scans every remaining event to the end of the document without tracking nesting. A uname
		// anywhere after the header is taken, and a repeated tag overwrites the earlier value.
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:				
				if(tag.equals("uname")){
					response.setName(parser.nextText());
				}else if(tag.equals("tel")){
					response.setTel(parser.nextText());
				}else if(tag.equals("gender")){
					// gender and day are parsed without trim, so text such as " 1" or empty text
					// throws inside the try. The exception is swallowed and the setter is not
					// called, so the field keeps the value LoginResponse started with.
					try{
						response.setGender(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}else if(tag.equals("sr")){
					response.setSr(parser.nextText());
				}else if(tag.equals("orderid")){
					response.setOrderid(parser.nextText());
				}else if(tag.equals("day")){
					try{
						response.setDay(Integer.parseInt(parser.nextText()));						
					}catch(Exception e){
					}
				}else if(tag.equals("city")){
					response.setCity(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
				}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
		
	}
	
	/**
	 * 判断会员权限
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseValidity(InputStream in)  throws Exception{
		UserValidityResponse response=new UserValidityResponse();
		XmlPullParser parser=parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;

		// Only the day element is read, and its integer goes to setDays. Unparsable text leaves
		// days unset. Every other event, end tags included, just advances the parser.
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:
				if(tag.equals("day")){
					try{
						response.setDays(Integer.parseInt(parser.nextText()));						
					}catch(Exception e){
					}
				}
			
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		
		return response;
	}
	
	//解析资讯	分页
	private static BaseHttpResponse parseInfoList(InputStream in) throws Exception{
		// Paged list. Each item becomes an InformationItem, while page, pagecount and pagesize are
		// written straight onto the response wherever they appear in the body.
		InfoListResponse response=new InfoListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		InformationItem item=null;
		// The list is set before parsing, so a body with no item elements returns an empty list
		// rather than null.
		response.setInfoList(new ArrayList<InformationItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				// Each item start tag creates a fresh holder, and the leaf branches below fill it.
				if(tag.equals(ITEM_TAG)){
					item=new InformationItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("zz")){
					item.setZz(parser.nextText());
				}else if(tag.equals("rq")){
					item.setRq(parser.nextText());
				}else if(tag.equals("gy")){
					item.setGy(parser.nextText());
				}else if(tag.equals("zxp")){
					item.setZxp(parser.nextText());
				}else if(tag.equals("kzbq")){
					item.setKzbq(parser.nextText());
				}else if(tag.equals("bigpic")){
					item.setBigpic(parser.nextText());
				}else if(tag.equals("page")){
					try{
						response.setPage(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagecount")){
					try{
						response.setPagecount(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagesize")){
					try{
						response.setPagesize(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}	
				break;
			case XmlPullParser.END_TAG:
				// The item is appended when its own end tag arrives, then the holder is cleared.
				// The null check means a closing item tag with no open holder adds nothing.
				if(tag.equals(ITEM_TAG)&&item!=null){					
					response.getInfoList().add(item);
					item=null;
				}
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		
		return response;
		
	}
	
	private static BaseHttpResponse parseMainBgList(InputStream in) throws Exception{
		// Follows the same item pattern as parseInfoList, filling MainImageListItem from the id,
		// imagename, imageurl, imagedes and time tags.
		MainImageListResponse response=new MainImageListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		MainImageListItem item=null;
		response.setMainBgList(new ArrayList<MainImageListItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new MainImageListItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("imagename")){
					item.setName(parser.nextText());
				}else if(tag.equals("imageurl")){
					item.setUrl(parser.nextText());
				}else if(tag.equals("imagedes")){
					item.setImagedes(parser.nextText());
				}else if(tag.equals("time")){
					item.setTime(parser.nextText());
				}
		
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){					
					// Appends to the list installed by setMainBgList above, read back through
					// getMianBgList.
					response.getMianBgList().add(item);
					item=null;
				}
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		
		return response;
	}
	
	private static BaseHttpResponse paseupdateInfo(InputStream in) throws Exception{
		// Reads the same c, v, b, r and l tags as parseUpdate. Here the integer fields have no
		// trim and no catch, so non-numeric c or b text throws out of the method. There is no
		// END_TAG case, so end tags just advance the parser.
		UpdateResponse response=new UpdateResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:
				// An item start tag matches this branch and does nothing.
				if(tag.equals(ITEM_TAG)){
					
				}else if(tag.equals("c")){
					response.setUpdateFlag(Integer.parseInt(parser.nextText()));
				}else if(tag.equals("v")){
					response.setVersion(parser.nextText());
				}else if(tag.equals("b")){
					response.setMustUpdateFlag(Integer.parseInt(parser.nextText()));
				}else if(tag.equals("r")){
					response.setMessage(parser.nextText());
				}else if(tag.equals("l")){
					response.setUrl( parser.nextText());
				}
		
				break;
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		
		return response;
		
		
	}
	
	private static BaseHttpResponse parseSearchList(InputStream in) throws Exception{
		// Same tags and paging fields as parseInfoList, but the InformationItem list lives on a
		// SearchResponse and is reached through setList and getList.
		SearchResponse response=new SearchResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		InformationItem item=null;
		response.setList(new ArrayList<InformationItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new InformationItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("zz")){
					item.setZz(parser.nextText());
				}else if(tag.equals("rq")){
					item.setRq(parser.nextText());
				}else if(tag.equals("gy")){
					item.setGy(parser.nextText());
				}else if(tag.equals("zxp")){
					item.setZxp(parser.nextText());
				}else if(tag.equals("kzbq")){
					item.setKzbq(parser.nextText());
				}else if(tag.equals("bigpic")){
					item.setBigpic(parser.nextText());
				}else if(tag.equals("page")){
					try{
						response.setPage(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagecount")){
					try{
						response.setPagecount(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagesize")){
					try{
						response.setPagesize(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}	
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){					
					response.getList().add(item);
					item=null;
				}
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		
		return response;
		
	}
	/**
	 * 资讯详情 显示内容
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseInfoDetail(InputStream in) throws Exception{
		// Fills one detail record straight onto the response, with no item holder. Each recognised
		// tag overwrites the value from any earlier occurrence of the same tag.
		InfoDetailResponse response=new InfoDetailResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals("id")){
					response.setId(parser.nextText());
				}else if(tag.equals("isfav")){
					// isfav falls back to 0 when its text is not an integer, unlike the header
					// fields, which fall back to 1.
					try{
					response.setIsfav(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
						response.setIsfav(0);
					}
				}else if(tag.equals("xx")){
					response.setXx(parser.nextText());
				}else if(tag.equals("share")){
					response.setShare(parser.nextText());
				}else if(tag.equals("title")){
					response.setTitle(parser.nextText());
				}else if(tag.equals("isz")){
					response.setIsSupport(parser.nextText());
				}else if(tag.equals("surl")){
					response.setSurl(parser.nextText());
				}
				break;
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}

	/**
	 * 解析类别
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseCategory(InputStream in) throws Exception{
		// Builds one CategoryItem per item block from the id, bt, ishot, isvip, zxp and type tags.
		// This response has no paging fields.
		CategoryListResponse response=new CategoryListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		CategoryItem item=null;
		response.setCategoryList(new ArrayList<CategoryItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new CategoryItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("ishot")){
					item.setIshot(parser.nextText());
				}else if(tag.equals("isvip")){
					item.setIsvip(parser.nextText());
				}else if(tag.equals("zxp")){
					// The zxp element's text is stored through setIsdefault.
					item.setIsdefault(parser.nextText());
				}else if(tag.equals("type")){
					item.setType(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){
					response.getCategoryList().add(item);
					item=null;
				}
				break;
			
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
		
	}
	
	/**
	 * 解析专题
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseTopicList(InputStream in) throws Exception{
		// Same item pattern and paging fields as parseInfoList, with TopicItem entries held on a
		// TopicListResponse.
		TopicListResponse response=new TopicListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		TopicItem item=null;
		response.setList(new ArrayList<TopicItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new TopicItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("zz")){
					item.setZz(parser.nextText());
				}else if(tag.equals("rq")){
					item.setRq(parser.nextText());
				}else if(tag.equals("gy")){
					item.setGy(parser.nextText());
				}else if(tag.equals("zxp")){
					item.setZxp(parser.nextText());
				}else if(tag.equals("kzbq")){
					// The kzbq element's text goes to setKzbp.
					item.setKzbp(parser.nextText());
				}else if(tag.equals("bigpic")){
					item.setBigpic(parser.nextText());
				}else if(tag.equals("page")){
					try{
						response.setPage(Integer.parseInt(parser.nextText()));						
					}catch(Exception e){
					}
					
				}else if(tag.equals("pagesize")){
					try{
						response.setPagesize(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}else if(tag.equals("pagecount")){
					try{
						response.setPagecount(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){
					response.getList().add(item);
					item=null;
				}
				break;
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	/**
	 * 解析每日专题
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseTodayMMSList(InputStream in) throws Exception{
		// One response-level record plus a list. nlsj, glsj, xq, ztbt, ztnr, img and count set
		// fields on the response itself, while each ssitem block becomes a TodayMMSresponseItem.
		TodayMMSResponse response=new TodayMMSResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		TodayMMSresponseItem sitem=null;
		response.setItems(new ArrayList<TodayMMSresponseItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				// item start tags are recognised but create nothing. Only ssitem opens a list
				// entry, and the id, mmid, lmlx, lmnr and nums fields go to the entry that is
				// open.
				if(tag.equals(ITEM_TAG)){
				}else if(tag.equals("ssitem")){
					sitem=new TodayMMSresponseItem();
				}else if(tag.equals("nlsj")){
					response.setNlsj(parser.nextText());
				}else if(tag.equals("glsj")){
					response.setGlsj(parser.nextText());
				}else if(tag.equals("xq")){
					response.setXq(parser.nextText());
				}else if(tag.equals("ztbt")){
					response.setZtbt(parser.nextText());
				}else if(tag.equals("ztnr")){
					response.setZtnr(parser.nextText());
				}else if(tag.equals("img")){
					response.setImage(parser.nextText());
				}else if(tag.equals("count")){
					response.setCout(parser.nextText());
				}else if(tag.equals("id")){
					sitem.setId(parser.nextText());
				}else if(tag.equals("mmid")){
					sitem.setMmid(parser.nextText());
				}else if(tag.equals("lmlx")){
					sitem.setLmlx(parser.nextText());
				}else if(tag.equals("lmnr")){
					sitem.setLmnr(parser.nextText());
				}else if(tag.equals("nums")){
					sitem.setNums(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Entries are appended on the ssitem end tag; item end tags are ignored.
				if(tag.equals("ssitem")&&sitem!=null){
					response.getItems().add(sitem);
					sitem=null;
				}
				break;
			
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	
	/**
	 * 解析
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseMMSDetailList(InputStream in) throws Exception{
		// Each item becomes an MMSDetailItem holding id, type and xx. Apart from the header,
		// nothing is set on the response except the list.
		MMSDetailResponse response=new MMSDetailResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		MMSDetailItem sitem=null;
		response.setList(new ArrayList<MMSDetailItem>());
		while(!isEnd){
			
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:						
				if(tag.equals(ITEM_TAG)){
					sitem=new MMSDetailItem();
				}else if(tag.equals("id")){
					sitem.setId(parser.nextText());
				}else if(tag.equals("type")){
					sitem.setType(parser.nextText());
				}else if(tag.equals("xx")){
					sitem.setXx(parser.nextText());					
				}
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&sitem!=null){
					response.getList().add(sitem);
					sitem=null;
				}
				break;
			
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	
	/**
	 * 解析某个专题的返回结果
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseTopic(InputStream in) throws Exception{
		// One document holds both the topic and its articles. Leaf tags read while the topic flag
		// is set go onto the response. Leaf tags read while an article is open go onto a
		// TopicListItem.
		TopicResponse response=new TopicResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		TopicListItem sitem=null;
		response.setList(new ArrayList<TopicListItem>());
		// Records which of the two the next leaf tag belongs to. It is set by the latest item or
		// sitem start tag and is never reset by end tags. For example,
		// <item><id>5</id><sitem><id>9</id></sitem></item> sends 5 to response.setId and 9 to the
		// article.
		boolean isTopicInfo=false;
		
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:	
				if(tag.equals(ITEM_TAG)){//专题是item
					isTopicInfo=true;
				}else if(tag.equals(SITEM_TAG)){//专题下的文章为sitem
					isTopicInfo=false;
					sitem=new TopicListItem();
				}else if(tag.equals("id")){
					// When the flag is false and no article is open, nextText is not called. The
					// parser then walks through that element's text and end tag as ordinary
					// events, and the value is dropped. Topic fields that come after the first
					// sitem inside the same item land in that case.
					if(isTopicInfo)
					response.setId(parser.nextText());
					else if(sitem!=null)
						sitem.setId(parser.nextText());
				}else if(tag.equals("bt")){
					if(isTopicInfo)
					response.setBt(parser.nextText());
					else if(sitem!=null)
					sitem.setBt(parser.nextText());
				}else if(tag.equals("zz")){
					if(isTopicInfo)
					response.setZz(parser.nextText());
					else if(sitem!=null)
					sitem.setZz(parser.nextText());
				}else if(tag.equals("rq")){
					if(isTopicInfo)
					response.setRq(parser.nextText());
					else if(sitem!=null)
					sitem.setRq(parser.nextText());
				}else if(tag.equals("gy")){
					if(isTopicInfo)
					response.setGy(parser.nextText());
					else if(sitem!=null)
					sitem.setGy(parser.nextText());
				}else if(tag.equals("zxp")){
					if(isTopicInfo)
					response.setZxp(parser.nextText());
					else if(sitem!=null)
					sitem.setZxp(parser.nextText());
				}else if(tag.equals("kzbq")){
					if(isTopicInfo)
					response.setKzbp(parser.nextText());
					else if(sitem!=null)
					sitem.setKzbp(parser.nextText());
				}else if(tag.equals("count")){
					if(isTopicInfo)
					response.setCount(parser.nextText());
				else if(sitem!=null)
					sitem.setCount(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Only sitem end tags append. The topic fields need no list, and the item end tag
				// changes nothing.
				if(tag.equals(SITEM_TAG)&&sitem!=null){
					response.getList().add(sitem);
					sitem=null;
				}
				break;
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	private static BaseHttpResponse parseWeather(InputStream in) throws Exception{
		// Each item becomes one WeatherItem. All twelve recognised tags, date included, are kept
		// as raw strings with no numeric parsing.
		WeatherResponse response=new WeatherResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		WeatherItem item=null;
		response.setList(new ArrayList<WeatherItem>());
		while(!isEnd){		
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new WeatherItem();
				}else if(tag.equals("cs")){
					item.setCs(parser.nextText());
				}else if(tag.equals("wd")){
					item.setWd(parser.nextText());
				}else if(tag.equals("wdms")){
					item.setWdms(parser.nextText());
				}else if(tag.equals("fl")){
					item.setFl(parser.nextText());
				}else if(tag.equals("sszs")){
					item.setSszs(parser.nextText());
				}else if(tag.equals("jy")){
					item.setJy(parser.nextText());
				}else if(tag.equals("zwxzs")){
					item.setZwxzs(parser.nextText());
				}else if(tag.equals("xczs")){
					item.setXczs(parser.nextText());
				}else if(tag.equals("lyzs")){
					item.setLyzs(parser.nextText());
				}else if(tag.equals("clzs")){
					item.setClzs(parser.nextText());
				}else if(tag.equals("lszs")){
					item.setLszs(parser.nextText());
				}else if(tag.equals("date")){
					item.setDate(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){
					response.getList().add(item);
					item=null;
				}
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	private static BaseHttpResponse parseCollectList(InputStream in) throws Exception{
		// Same paging fields as parseInfoList. Each CollectItem takes tid, id, bid, bt, jj, img,
		// key and rq as text.
		CollectListResponse response=new CollectListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		CollectItem item=null;
		response.setCollectList(new ArrayList<CollectItem>());
		while(!isEnd){		
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new CollectItem();
				}else if(tag.equals("tid")){
					item.setTid(parser.nextText());
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bid")){
					item.setBid(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("jj")){
					item.setJj(parser.nextText());
				}else if(tag.equals("img")){
					item.setImg(parser.nextText());
				}else if(tag.equals("key")){
					item.setKey(parser.nextText());
				}else if(tag.equals("rq")){
					item.setRq(parser.nextText());
				}else if(tag.equals("page")){
					try{
						response.setPage(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagecount")){
					try{
						response.setPagecount(Integer.parseInt(parser.nextText()));					
					}catch(Exception e){
					}
				}else if(tag.equals("pagesize")){
					try{
						response.setPagesize(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}	
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&item!=null){
					response.getCollectList().add(item);
					item=null;
				}
				break;	
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	/**
	 * 解析文章id
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseArticlei(InputStream in) throws Exception{
		// Reads only the id element onto the response. If several id elements appear, the last one
		// wins.
		ArticleidResponse response=new ArticleidResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		while(!isEnd){
			
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:						
				if(tag.equals("id")){
					response.setId(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	
	
	private static BaseHttpResponse parseActivityAreaList(InputStream in) throws Exception{
		// Item fields use the tag names a1 to a6, which map in order to id, title, image, url,
		// state and date. pagecount is the only paging field read here.
		ActivityAreaResponse response=new ActivityAreaResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		ActivityAreaItem sitem=null;
		response.setItems(new ArrayList<ActivityAreaItem>());
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					sitem=new ActivityAreaItem();
				}else if(tag.equals("a1")){
					sitem.setId(parser.nextText());
				}else if(tag.equals("a2")){
					sitem.setTitle(parser.nextText());
				}else if(tag.equals("a3")){
					sitem.setImage(parser.nextText());
				}else if(tag.equals("a4")){
					sitem.setUrl(parser.nextText());
				}else if(tag.equals("a5")){
					sitem.setState(parser.nextText());
				}else if(tag.equals("a6")){
					sitem.setDate(parser.nextText());
				}else if(tag.equals("pagecount")){
					try{
						response.setPagecount(Integer.parseInt(parser.nextText()));
					}catch(Exception e){
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if(tag.equals(ITEM_TAG)&&sitem!=null){
					response.getItems().add(sitem);
					sitem=null;
				}
				break;	
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		return response;
	}
	
	private static BaseHttpResponse parseUpdate(InputStream in) throws Exception{
		// Reads c, v, b, r and l onto an UpdateResponse. The two integer fields are trimmed and
		// silently skipped when they do not parse, so " 1 " sets 1 while "yes" leaves the flag
		// unset.
		UpdateResponse response=new UpdateResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		while(!isEnd){		
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals("c")){
					try{
						response.setUpdateFlag(Integer.parseInt(parser.nextText().trim()));
					}catch(Exception e){
						
					}
				}else if(tag.equals("v")){
					response.setVersion(parser.nextText());
				}else if(tag.equals("b")){
					try{
						response.setMustUpdateFlag(Integer.parseInt(parser.nextText().trim()));						
					}catch(Exception e){
					}
				}else if(tag.equals("r")){
					response.setMessage(parser.nextText());
				}else if(tag.equals("l")){
					response.setUrl(parser.nextText());
				}
		
				break;
			case XmlPullParser.END_TAG:
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}	
		return response;
	}
	/**解析全部分类
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static BaseHttpResponse parseCategoryList(InputStream in) throws Exception{
		
		// Two-level list. Each item owns its own list of sitems, which are collected while the
		// item is open and attached with setSitem when it closes.
		CategoryNewListResponse response=new CategoryNewListResponse();
		XmlPullParser parser=preParserHeader(in, response);
		int eventType = parser.getEventType();
		String tag;
		boolean isEnd=false;
		
		
		// The outer list is kept in a local and set on the response before parsing, so adding to
		// items fills the response directly.
		List<CategoryNewItem> items=new ArrayList<CategoryNewItem>();
		
		CategoryNewItem item=null;
		List<CategoryNewSItem> sitems=null;
		CategoryNewSItem sitem=null;
		
		response.setItems(items);
		
		while(!isEnd){
			tag=parser.getName();
			switch(eventType){
			case XmlPullParser.END_DOCUMENT:
				isEnd=true;
				break;
			case XmlPullParser.START_TAG:			
				if(tag.equals(ITEM_TAG)){
					item=new CategoryNewItem();
					// A fresh sub-list for each item keeps sitems from one item from spilling into
					// the next.
					sitems=new ArrayList<CategoryNewSItem>();
				}else if(tag.equals(SITEM_TAG)){
					sitem=new CategoryNewSItem();
				}else if(tag.equals("id")){
					item.setId(parser.nextText());
				}else if(tag.equals("bt")){
					item.setBt(parser.nextText());
				}else if(tag.equals("sid")){
					sitem.setSid(parser.nextText());
				}else if(tag.equals("name")){
					sitem.setName(parser.nextText());
				}else if(tag.equals("simg")){
					sitem.setSimg(parser.nextText());
				}else if(tag.equals("bimg")){
					sitem.setBimg(parser.nextText());
				}else if(tag.equals("isgz")){
					sitem.setIsgz(parser.nextText());
				}else if(tag.equals("isvip")){
					sitem.setIsvip(parser.nextText());
				}else if(tag.equals("isedit")){
					sitem.setIsedit(parser.nextText());
				}else if(tag.equals("ordered")){
					sitem.setOrdered(parser.nextText());
				}else if(tag.equals("mtype")){
					sitem.setMtype(parser.nextText());
				}else if(tag.equals("murl")){
					sitem.setMurl(parser.nextText());
				}
	
				break;
			case XmlPullParser.END_TAG:
				// The item end tag is tested first. A closing sitem appends to the current item's
				// sub-list, so each sitem is expected inside an item. For example,
				// <item><id>1</id><sitem><sid>a</sid></sitem><sitem><sid>b</sid></sitem></item>
				// yields one item whose sub-list has two entries.
				if(tag.equals(ITEM_TAG)&&item!=null){
					item.setSitem(sitems);
					items.add(item);
					item=null;

				}else if(tag.equals(SITEM_TAG)&&sitem!=null){
					sitems.add(sitem);
					sitem=null;
				}
				break;		
			}
			if(!isEnd){
				eventType=parser.next();
			}
		}
		

		return response;
	}
	
}

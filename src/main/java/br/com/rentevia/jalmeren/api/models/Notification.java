/*
 * Represents an inbox message: lists arrive under "messageList" from the inbox URI, and the
 * attribute map copies their keys onto same-named properties. Listing and single delete are the
 * only operations with URIs, and the others return null. destroy posts a hand-built JSON body
 * naming the user and the message, then clears the id reflectively on success.
 */
package br.com.rentevia.jalmeren.api.models;

import java.lang.reflect.Method;
import java.util.HashMap;

public class Notification extends RestfulResource {
	
	private String id;
	private String message;
	private String subject;
	private String sender;
	private String messageTime;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageFormatted() {
		// Undoes escapes in order: \" becomes a quote, and the two-character sequences \n and \r
		// become real newline and carriage return; a null message throws.
		return message.replace("\\\"", "\"").replace("\\n", "\n").replace("\\r", "\r");
	}
	
	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}


	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap==null)
		{
			attributesMap = new HashMap<String,String>();
			attributesMap.put("id", "id");
			attributesMap.put("message", "message");
			attributesMap.put("subject", "subject");
			attributesMap.put("sender", "sender");
			attributesMap.put("messageTime","messageTime");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "id";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "id";
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		// Both variants ignore any term and use the same fixed trailing path segments.
		return "User/Inbox/"+getUserId()+"/0/0/25";
	}
	
	@Override
	public String getAllUri(String term){
		return "User/Inbox/"+getUserId()+"/0/0/25";
	}
	
	@Override
	public String createUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}
	
	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "User/Inbox/Delete";
	}
	
	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "messageList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Notification();
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public boolean destroy()
	{
		boolean success = false;
		// Built by concatenation with unquoted values, so user 7 and message 12 give
		// {"userID":7,"messageIDList":[12]}.
		String json = "{";
		
		json+="\"userID\":" + getUserId();
		json+= "," ;
		json+= "\"messageIDList\":[" + getId() +"]";
		
		json+="}";
		
		success = post(destroyUri(), json);
		if (success){
			// The setter name comes from primaryKeyName, so "id" gives "setId", called with null
			// so the deleted message no longer holds an id. Reflection errors are printed and do
			// not change success.
			String methodName = "set"+primaryKeyName().substring(0,1).toUpperCase()+primaryKeyName().substring(1);
			try {
				Method method = getClass().getMethod(methodName,String.class);
				method.invoke(this,(String)null);
			} 
			catch (Exception e){
				e.printStackTrace();
			} 
		}
		// Listeners hear the outcome whether or not the post succeeded.
		notifyDestroyed(success);
		return success;
	}

}

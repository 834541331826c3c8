/*
 * Signs in a user, uploads an image file from a relative path, and expects save to succeed and
 * then leave a URL on the FileUpload.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Assert;
import org.junit.Test;

public class FileUploadTest {

	@Test
	public void testCreateFileUpload() {
		
		User user = new User();
		user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();
        
        FileUpload file = new FileUpload();
        file.setUser(user);
        file.setFileUploadPath("test/images/jalmeren_mini.png");
        
        // getUrl is read only after save, because the URL is checked as a result of the upload.
        Assert.assertTrue( file.save() );
        
        Assert.assertNotNull( file.getUrl() );
	}
}

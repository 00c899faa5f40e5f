/*
 * Deletes a shared file image found by file name, user name and device path, together with its
 * user-share links and its history records. Share links are removed by the image's id, while the
 * image and its history entries are removed by the same three fields.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.SharedFileImageDao;
import com.zallavia.pcbd.domain.SharedFileImage;
import com.zallavia.pcbd.domain.SharedFileImageHistory;
import com.zallavia.pcbd.domain.UsersSharedFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class SharedFileImageDaoImpl implements SharedFileImageDao {
	
	private static Logger logger = LogManager.getLogger(SharedFileImageDaoImpl.class);
	private MongoOperations mongoOps;

	public MongoOperations getMongoOps() {
		return mongoOps;
	}

	public void setMongoOps(MongoOperations mongoOps) {
		this.mongoOps = mongoOps;
	}
	
	/*
	 * Delete the Entry from SharedFileImage Collection, together with its
	 * UsersSharedFile and SharedFileImageHistory entries
	 */
	@Override
	public void deleteSharedFileImage(String devicePath, String fileName, String userName) {
		// Get the sharedFileImageId
		

		Criteria criteria = new Criteria();
		 // All three fields must match; findOne then yields at most one image, so only that
		 // image's id is used for the link cleanup.
		 criteria.andOperator(Criteria.where("fileName").is(fileName),Criteria.where("userName").is(userName),Criteria.where("devicePath").is(devicePath));

		  Query query = new Query(criteria);
		  
		  SharedFileImage sharedFileImage=	 mongoOps.findOne(query,SharedFileImage.class);
		  
		  // When no image matches, nothing is deleted, history included.
		  if(sharedFileImage!=null) {
			  
				Criteria criteria1 = Criteria.where("sharedFileImageId").is(sharedFileImage.getId());
				Query query1 = new Query(criteria1);
				mongoOps.remove(query1, UsersSharedFile.class);
				
				// Reuses the three-field query, so the document removed is the first match, not
				// necessarily the one whose id was used above.
				mongoOps.findAndRemove(query, SharedFileImage.class);
			  
			
			// A failure here is only logged, so the link and image deletions stay and the caller
			// sees no error; failures in those earlier removes are not caught.
			try {
			   //Delete the Entry from SharedFileImage History Collection
					criteria = new Criteria();
					 criteria.andOperator(Criteria.where("fileName").is(fileName),Criteria.where("userName").is(userName),Criteria.where("devicePath").is(devicePath));
					 query = new Query(criteria);
					mongoOps.remove(query, SharedFileImageHistory.class);
				
			}catch(Exception e) {
				logger.trace(" Exception  :" + e);
				logger.error(" Exception  :" + e.getMessage());
			}
					
			  
		  }
		
	}


	
}

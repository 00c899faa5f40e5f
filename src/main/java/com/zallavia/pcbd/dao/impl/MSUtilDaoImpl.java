/*
 * Stores and queries backup crawl state in MongoDB through Spring Data templates. This covers
 * drive items found by a crawl, backup batch records kept in one collection per policy named
 * BACKUP_BATCH_ plus the upper-cased policy name, delta links per path and user, event-hub
 * actions, folder item ids and backup image revision records. Three stores are used:
 * msgMongoTemplate for local crawl, batch and delta data; per-cloud templates obtained from
 * blukryptMongoFactoryUtils by cloud id for policies, event hubs, crawl deltas and backup images;
 * and mongoOps, read only for the Cloud licence record. The mail and folder deletion paths record
 * a deletion by inserting a copy of the revision marked not present, with DELETED status and the
 * current time, instead of removing the document. The setters must inject the three collaborators
 * before any query method runs, because those methods dereference the fields directly.
 */
package com.zallavia.pcbd.dao.impl;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.MongoException;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;
import com.zallavia.pcbd.dao.MSUtilDao;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupFolders;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Components;
import com.zallavia.pcbd.domain.CrawlDeltaFileInfo;
import com.zallavia.pcbd.domain.DeltaPath;
import com.zallavia.pcbd.domain.EWSAppSetting;
import com.zallavia.pcbd.domain.EventHub;
import com.zallavia.pcbd.domain.ExcludedFolders;
import com.zallavia.pcbd.domain.FolderFileInfo;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.MSAppBluKrypt;
import com.zallavia.pcbd.domain.MSAppSetting;
import com.zallavia.pcbd.domain.ODBBackupBatch;
import com.zallavia.pcbd.domain.OPWS;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.Schedule;
import com.pg.domain.DriveFileInfo;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.BeanUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.TypedAggregation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

public class MSUtilDaoImpl implements MSUtilDao {

	private static Logger logger = LogManager.getLogger(MSUtilDaoImpl.class);

	/**
	 * Event hub field compared with FULL_BACKUP or START_BACKUP in every event hub query here that
	 * selects backup-start actions.
	 */
	private static final String ACTION = "action";

	/**
	 * Event hub field holding the device UUID an action targets; used to list a device's events
	 * and to delete its backup-start events.
	 */
	private static final String ACTION_TO_DEVICEUUID = "actionToDeviceUUID";

	/**
	 * Store for DriveFileInfo, FolderFileInfo, DeltaPath, the local policy copies,
	 * PREV_DELTA_ITEMS, RETRY_FAILED_FILES and the BACKUP_BATCH_ collections; set through
	 * setMsgMongoTemplate and returned by getMongoTemplate.
	 */
	private MongoOperations msgMongoTemplate;

	/**
	 * Read only in getBatchList, which loads the Cloud document with cloudId 1 to decide whether
	 * license-expired batches may be released.
	 */
	private MongoOperations mongoOps;

	/**
	 * Source of a MongoTemplate per cloud id; each per-cloud method asks it again on every call
	 * rather than caching a template here.
	 */
	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	private static final String DEVICE = "device";

	/**
	 * BackUpImage field names shared by criteria, sorts and the aggregation below; renaming a
	 * field in the domain class needs a matching change here.
	 */
	private static final String FILE_NAME="fileName";

	private static final String DEVICE_PATH="devicePath";

	private static final String LAST_SERVER_MODIFIED_TIME="lastServerModifiedTime";
	
	/**
	 * Revisions that record a deletion carry false here, so queries for current items add PRESENT
	 * true to skip them.
	 */
	private static final String PRESENT="present";
	
	private static final String DEVICE_UUID="deviceUUID";

	/**
	 * Returns the message store, not one of the per-cloud templates.
	 */
	public MongoOperations getMongoTemplate() {
		return msgMongoTemplate;
	}

	public void setMsgMongoTemplate(MongoOperations msgMongoTemplate) {
		this.msgMongoTemplate = msgMongoTemplate;
	}

	public MongoOperations getMongoOps() {
		return mongoOps;
	}

	public void setMongoOps(MongoOperations mongoOps) {
		this.mongoOps = mongoOps;
	}

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public List<OfficeBackupPolicy> getAllOfficeBackupPolicies(int cloudId,String policyType) {
		MongoTemplate mongoTemplate;
		mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

		Criteria criteria = new Criteria();
		if(!"Sharepoint".equalsIgnoreCase(policyType)){
		criteria.andOperator(
                Criteria.where("isBlocked").is(false));
		}else{
		criteria.andOperator(
                Criteria.where("isBlocked").is(false),
                Criteria.where("policyType").is("Sharepoint"));
		}
		Query query = new Query(criteria);
		return mongoTemplate.find(query,OfficeBackupPolicy.class);
	}

	@Override
	public boolean saveDriveItem(int cloudId,DriveFileInfo driveFileInfo,CrawlDeltaFileInfo crawlDeltaFileInfo) {
		boolean itemSaved = false;
		Criteria andCriteria = new Criteria();
		// Exact match on all four fields; in MongoDB a null value in the filter also matches
		// documents where that field is missing.
		andCriteria.andOperator(Criteria.where(DEVICE_UUID).is(driveFileInfo.getDeviceUUID()),
				Criteria.where("itemPath").is(driveFileInfo.getItemPath()),
				Criteria.where("itemName").is(driveFileInfo.getItemName()),Criteria.where("itemId").is(driveFileInfo.getItemId()));
		Query query = new Query(andCriteria);
		DriveFileInfo existFile = msgMongoTemplate.findOne(query, DriveFileInfo.class);
		if (existFile == null) {
			msgMongoTemplate.save(driveFileInfo);
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			mongoTemplate.save(crawlDeltaFileInfo);
			itemSaved = true;
		}
		logger.debug(itemSaved + "...file added...." + driveFileInfo.getDeviceUUID() + "..." + driveFileInfo.getItemPath() + "...." + driveFileInfo.getItemId());
		return itemSaved;
	}
	
	@Override
    public void saveBulkDriveItem(int cloudId,List<DriveFileInfo> driveFileInfoList,List<CrawlDeltaFileInfo> crawlDeltaFileInfoList) {
		if(!CollectionUtils.isEmpty(driveFileInfoList)){
			BulkOperations localbulkOps = msgMongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, DriveFileInfo.class);
			localbulkOps.insert(driveFileInfoList);
	        localbulkOps.execute();
        }
		if(!CollectionUtils.isEmpty(crawlDeltaFileInfoList)){
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			BulkOperations bulkOps = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED,
			 CrawlDeltaFileInfo.class); bulkOps.insert(crawlDeltaFileInfoList);
			 bulkOps.execute();
        }
    }
	
	@Override
	public void saveDeletedDriveItem(int cloudId,String deletedItemId) {
		CrawlDeltaFileInfo crawlDeltaFileInfo = new CrawlDeltaFileInfo();
		crawlDeltaFileInfo.setItemId(deletedItemId);
		crawlDeltaFileInfo.setOperation("DELETED");
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).save(crawlDeltaFileInfo);
	}

	@Override
	public List<DriveFileInfo> getDriveFileInfoList() {
		Query query = new Query().limit(PCHelperConstant.getQueryLimit());
		return msgMongoTemplate.find(query, DriveFileInfo.class);
	}

	@Override
	public void deleteDriveInfo(String driveFileInfoId) {
		Query query = new Query(Criteria.where("id").is(driveFileInfoId));
		msgMongoTemplate.findAndRemove(query, DriveFileInfo.class);
	}

	@Override
	public String saveBatchDetails(int cloudId,ODBBackupBatch backupBatch,String policyName,long batchStartTime) {
		backupBatch.setBatchStartTimestamp(batchStartTime);
		msgMongoTemplate.save(backupBatch, "BACKUP_BATCH_"+policyName.toUpperCase());
		logger.debug("...dao... " + backupBatch);
		logger.debug("...dao1... " + backupBatch.getId());
		if("STARTED".equalsIgnoreCase(backupBatch.getStatus())) {
		}
		// Read after save so that an id generated on insert is available.
		return backupBatch.getId().toString();
	}

	@Override
	public void deleteBatchFromOdServer(ObjectId id,String policyName) {
		Query query = new Query(Criteria.where("id").is(id));
		msgMongoTemplate.findAndRemove(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
	}

	/**
	 * Looks up the PrivacyGateway whose gatewayName equals componentName in the cloud's store.
	 * Always returns a Components object: when no gateway matches it has no fields set, and
	 * callers must expect a null properties map.
	 */
	public Components getComponents(String componentName,int cloudId) {
		MongoTemplate mongoTemplate;
		mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

		Criteria criteria = Criteria.where("gatewayName").is(componentName);
		Query query = new Query(criteria);
		PrivacyGateway privacyGateway = mongoTemplate.findOne(query, PrivacyGateway.class);
		Components components = new Components();
		if (privacyGateway != null) {
			components.setComponentName(componentName);
			components.setComponentsProperties(privacyGateway.getComponentsProperties());
			components.setNoOfThreadsUsed(privacyGateway.getNoOfThreadsUsed());
		}
		return components;
	}

	@Override
	public List<ODBBackupBatch> getBatchList(String policyName) {
		// load the overload limit and office thread count once from the gateway's component properties
		if(PCHelperConstant.getPGOverloadLimit()==0) {
			// The properties file on the classpath names this gateway's component; its settings
			// are then read from the PrivacyGateway record in cloud 1's store.
			Properties props=null;
			try {
				Resource resource = new ClassPathResource("privacygateway.properties");
				props = PropertiesLoaderUtils.loadProperties(resource);
				logger.debug(".....componentn name ..... "+props.getProperty("componentName"));
				Components components=getComponents(props.getProperty("componentName"),1);
				logger.debug("getting components properties from db of"+components.getComponentName());
				Map<String,String> componentProperties=components.getComponentsProperties();
				// Stored values are strings: "20" parses to 20 and is stored back as "20". A
				// non-numeric value throws NumberFormatException, which the catch below handles,
				// leaving the limit at 0 so the load is tried again on the next call.
				if(componentProperties.containsKey("pgOverloadLimit")){
					String threadstr=componentProperties.get("pgOverloadLimit");
					if(!StringUtils.isEmpty(threadstr)){
						long threadSize=Integer.parseInt(threadstr);
						logger.debug("...threads from collection ...."+threadSize);
						PCHelperConstant.setPGOverloadLimit(threadSize+"");
					}
				}
				// The office thread count falls back to "2" only when the key is absent; a key
				// with an empty value leaves the earlier setting as it was.
				if(componentProperties.containsKey("officeDownloadThreads")){
					String threadstr=componentProperties.get("officeDownloadThreads");
					if(!StringUtils.isEmpty(threadstr)){
						long threadSize=Integer.parseInt(threadstr);
						logger.debug("...threads from db for offfice ...."+threadSize);
						PCHelperConstant.setOfficeThreadsValue(threadSize+"");
					}
				}else{
					PCHelperConstant.setOfficeThreadsValue("2");
				}

			}catch(Exception ee) {
				ee.printStackTrace();
				logger.error("...error trying to get threads..."+ee.getMessage());
			}
		}


		// While the limit is still 0, no batch is released and only batches already COMPLETED are
		// returned.
		if(PCHelperConstant.getPGOverloadLimit()>0){
			Criteria criteria2=Criteria.where("status").is("DEFERRED");
			Query query=new Query(criteria2);
			Update updateObj=new Update();
			updateObj.set("status","COMPLETED");
			// Changes a single DEFERRED batch, whichever the server matches first, not every
			// deferred batch in the collection.
			msgMongoTemplate.updateFirst(query, updateObj, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
			
			Criteria criteria=Criteria.where("cloudId").is(1);
			Query query2 = new Query(criteria);
			// The licence always comes from the Cloud document with cloudId 1 in mongoOps,
			// whatever the policy.
			Cloud cloud=mongoOps.findOne(query2, Cloud.class);
			boolean licenseActive=vaildatedLicensceStatus(cloud);
			
			if(licenseActive) {
				Criteria criteria1=Criteria.where("status").is("LICENSEEXPIRED");
				Query query1=new Query(criteria1);
				Update update1=new Update();
				update1.set("status","COMPLETED");
				msgMongoTemplate.updateFirst(query1, update1, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());	
			}
		}
		// Returns every COMPLETED batch, including any released just above, with no limit or sort;
		// the overload taking a limit skips the release steps.
		Query query = new Query(Criteria.where("status").is("COMPLETED"));
		return msgMongoTemplate.find(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
	}

	private boolean vaildatedLicensceStatus(Cloud cloud) {
		
		if(cloud.getValidityPeriod() >= System.currentTimeMillis() && cloud.getStatusCode().equals("ACTIVE")) {
			return true;
		}
		return false;
	}

	@Override
	public List<DriveFileInfo> getDriveFileInfoFromListForBatchId(String batchId) {
		Query query = new Query(Criteria.where("backupBatchId").is(batchId));
		query.limit(5);
		return msgMongoTemplate.find(query, DriveFileInfo.class);
	}

	@Override
	public void updateBatchDetails(int cloudId,ODBBackupBatch backupBatch,String policyName,long batchStartTime) {
		
		if(!StringUtils.isEmpty(backupBatch.getStatus()) && "COMPLETED".equalsIgnoreCase(backupBatch.getStatus())){
			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(backupBatch.getDeviceUUID()));
			Query query = new Query(criteria);		
			
			List<DriveFileInfo> find = msgMongoTemplate.find(query, DriveFileInfo.class);				
			if(!CollectionUtils.isEmpty(find))
			logger.debug(("....findprev list ... " + find.size()));		
			Update update = new Update();
			update.set("backupBatchId", backupBatch.getId().toString());
			
			// updateMulti re-tags all of the device's items, overwriting any batch id they held
			// from an earlier batch.
			UpdateResult updateRes = msgMongoTemplate.updateMulti(query, update, DriveFileInfo.class);
			
			logger.debug(updateRes.getModifiedCount()+"...updated successfully.... " + policyName + "..."+ backupBatch.getId());
			
			// Uses the same device query, so a device with 120 items gives noOfFiles 120, even
			// when some of them already carried this batch id and were not modified.
			long totalcount = msgMongoTemplate.count(query, DriveFileInfo.class);
			backupBatch.setNoOfFiles(totalcount);
			
		}
		Criteria criteria = Criteria.where("id").is(backupBatch.getId());
		Query query = new Query(criteria);
		
		// The result is used only for the debug log; the update below does not depend on it.
		List<ODBBackupBatch> find = msgMongoTemplate.find(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		if(find!=null)
		logger.debug(("....find list ... " + find.size()));
		
		Update update = new Update();
		update.set("status", backupBatch.getStatus());		
		update.set("noOfFiles", backupBatch.getNoOfFiles());
		update.set("batchStartTimestamp", batchStartTime);

		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		
		logger.debug(updateFirst.getModifiedCount()+"...updated successfully.... " + policyName + "..."+ backupBatch.getId());
	}

	@Override
	public List<EventHub> getStartBackupEventHubList(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where(ACTION).is("FULL_BACKUP"), Criteria.where(ACTION).is("START_BACKUP"));

		Criteria odStatusCriteria = Criteria.where("odStatus").is("STARTED");
		andCriteria.andOperator(odStatusCriteria, criteria);
		Query query = new Query(andCriteria);
		return mongoTemplate.find(query, EventHub.class);
	}

	@Override
	public void deleteActionBasedOnBackupBatchStatus(int cloudId,String deviceUUID, String action) {
		Criteria andCriteria = new Criteria();

		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where(ACTION).is("FULL_BACKUP"), Criteria.where(ACTION).is("START_BACKUP"));
		
		Criteria devUUIDCriteria = Criteria.where(ACTION_TO_DEVICEUUID).is(deviceUUID);
		andCriteria.andOperator(devUUIDCriteria, criteria);

		Query query = new Query(andCriteria); 
		
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		DeleteResult remove = mongoTemplate.remove(query, EventHub.class);
		logger.debug("...removed eventhub.... " + action+"....."+ deviceUUID+"......"+remove.getDeletedCount());
	}
	
	@Override
    public List<EventHub> getEventHubForDeviceUUID(int cloudId,String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(ACTION_TO_DEVICEUUID).is(deviceUUID));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, EventHub.class);
    }

	@Override
	public BackUpImage getBackupImageForItemId(int cloudId,String itemId, String deviceDestCollection,
			String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),
				Criteria.where("odItemId").is(itemId));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class, deviceDestCollection);
		BackUpImage backUpImage = null;
		if(!CollectionUtils.isEmpty(list)) {
			
			if(list.size()>1) {
				for (BackUpImage image : list) {
					if(image.getStatus().equals(PCHelperConstant.REVISION_STATUS.DELETED.toString())) {
						logger.debug("...item id already deleted...."+image.getOdItemId());
						return null;
					}
				}
				backUpImage = list.get(0);
			}else {
				backUpImage = list.get(0);
				logger.debug(backUpImage.getUserName()+"..path..."+ backUpImage.getDevicePath()+"..... item to be deleted .... "+ backUpImage.getOdItemId()+"...."+backUpImage.getId());
			}
		}
		return backUpImage;
	}

	@Override
    public void saveDeletedBackupImage(int cloudId,BackUpImage deletedBkpImage, String deviceDestCollection) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(deletedBkpImage, deviceDestCollection);
	}
	
	@Override
	public void updateEventHubOdStatus(int cloudId,ObjectId eventHubId) {
		Criteria criteria = Criteria.where("id").is(eventHubId);
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<EventHub> find = mongoTemplate.find(query, EventHub.class);
		if(find!=null)
		logger.debug(("....find list ... " + find.size()));
		
		Update update = new Update();
		update.set("odStatus", EventHub.ODSTATUS.PROCESSED.toString());

		UpdateResult updateFirst = mongoTemplate.updateFirst(query, update, EventHub.class);
		logger.debug(updateFirst.getModifiedCount()+"...event hub updated successfully.... " + eventHubId);
	}
	
	@Override
	public void updateBatchStatusInOdServer(ObjectId id,String policyName) {
		Criteria criteria = Criteria.where("id").is(id);
		Query query = new Query(criteria);
		
		Update update = new Update();
		update.set("status", "PAUSED");

		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		
		logger.debug(updateFirst.getModifiedCount()+"... paused successfully.... " + policyName + "..."+ id);
	}

	@Override
	public boolean isPrevBkpPaused(String actionToDeviceUUID,String policyName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(actionToDeviceUUID),
				Criteria.where("status").is("PAUSED"));
		Query query = new Query(criteria);
		
		ODBBackupBatch bkpBatch = msgMongoTemplate.findOne(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		boolean isPrevBkpPaused = false;
		if(bkpBatch != null && "PAUSED".equalsIgnoreCase(bkpBatch.getStatus())) {
			isPrevBkpPaused = true;
		}
		
		return isPrevBkpPaused;
	}

	@Override
	public void updatePauseBkp(String actionToDeviceUUID,String policyName) {
		Criteria criteria = Criteria.where(DEVICE_UUID).is(actionToDeviceUUID);
		Query query = new Query(criteria);
		
		Update update = new Update();
		update.set("status", "COMPLETED");
		
		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		logger.debug(updateFirst.getMatchedCount()+"... unpaused successfully.... " + policyName + "..."+ actionToDeviceUUID);
	}

	@Override
	public long getThreadSize(int cloudId, String cloudName) {
		String tableName = "opws_" + cloudName;
		tableName = tableName.toUpperCase();
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		if (!mongoTemplate.collectionExists(tableName)) {
			mongoTemplate.createCollection(tableName);
		}
		Query query = new Query();
		OPWS opws = mongoTemplate.findOne(query, OPWS.class, tableName);
		if (opws != null) {
			return opws.getThreadSize();
		}
		return 0;
	}
	
	@Override
    public List<BackUpImage> getChildrenByFolder(int cloudId,String folderPath, final String deviceUUID,
			final String destCollection) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// secondaryPreferred lets a secondary serve the read, so writes made moments earlier may
		// not be visible yet.
		mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());

		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID), Criteria.where(DEVICE_PATH).is(folderPath));

		Query query = new Query(criteria);
		// The descending sort does not decide the result, because the grouping step sorts each
		// group again by time.
		query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
		List<BackUpImage> backupImageList = new ArrayList<BackUpImage>();
		
		List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class,destCollection);
			if(!CollectionUtils.isEmpty(list)) {
				backupImageList.addAll(list);
			}
		

		return getFilteredBackupImageListByGrouping(backupImageList);


	}
	/**
	 * For each fileName and devicePath pair under the folder with present true, an aggregation
	 * finds the largest lastServerModifiedTime. Then one matching document is fetched per pair and
	 * its id collected. The collection loop runs over a list holding only destCollection.
	 */
	private List<ObjectId> getAggregatedBackupIds(int cloudId,MongoTemplate mongoTemplate,String folderPath, final String deviceUUID,final String destCollection){

		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),
		Criteria.where(DEVICE_PATH).is(folderPath),Criteria.where(PRESENT).is(true));

		TypedAggregation<BackUpImage> aggregation = Aggregation.newAggregation(BackUpImage.class,
		new AggregationOperation[]{Aggregation.match(criteria),
		Aggregation.group(FILE_NAME,DEVICE_PATH).max(LAST_SERVER_MODIFIED_TIME).as(LAST_SERVER_MODIFIED_TIME),
		Aggregation.project(FILE_NAME,DEVICE_PATH,LAST_SERVER_MODIFIED_TIME)});

		List<String> bkpCollectionList = new ArrayList<String>();
		bkpCollectionList.add(destCollection);

		List<Document> latestFileDocuments = new ArrayList<Document>();
		for (String dest : bkpCollectionList) {
			AggregationResults<Document> result = mongoTemplate.aggregate(aggregation, dest, Document.class);
			List<Document> list = result.getMappedResults();
			if(!CollectionUtils.isEmpty(list)){
				latestFileDocuments.addAll(list);
			}
		}
		List<ObjectId> listOfObjectIds =new ArrayList<>();
		for (Document dbObject : latestFileDocuments) {
			String fileName = dbObject.get(FILE_NAME).toString();
			String devicePath = dbObject.get(DEVICE_PATH).toString();
			// The cast holds only when the stored time is a 64-bit integer; an int value would
			// fail with ClassCastException.
			Long lastServerModifiedTime = (Long)dbObject.get(LAST_SERVER_MODIFIED_TIME);
			BackUpImage backUpImage = getBackUpImageForFile(cloudId,deviceUUID, destCollection, mongoTemplate, fileName, devicePath, lastServerModifiedTime);
			if(backUpImage!=null)
			listOfObjectIds.add(backUpImage.getId());	
		}
	   return listOfObjectIds;	
	}
	/**
	 * Returns the first revision matching device, path, file name and exact time, or null when
	 * none matches; limit 1 keeps the query to one document.
	 */
	private BackUpImage getBackUpImageForFile(int cloudId,final String deviceUUID,final String destCollection,MongoTemplate mongoTemplate,String fileName,String devicePath,Long serverModifiedTime){
		Criteria criteria = new Criteria();
	    criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),
		Criteria.where(DEVICE_PATH).is(devicePath),Criteria.where(FILE_NAME).is(fileName),Criteria.where(LAST_SERVER_MODIFIED_TIME).is(serverModifiedTime));
	    Query query = new Query(criteria);
	    query.limit(1);
	    List<BackUpImage> backUpImageList = new ArrayList<BackUpImage>();
		
		List<String> bkpCollectionList = new ArrayList<String>();
		bkpCollectionList.add(destCollection);

		for (String dest : bkpCollectionList) {
			List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class,dest);
				if(!CollectionUtils.isEmpty(list)) {
					backUpImageList.addAll(list);
				}
		}
		if(!CollectionUtils.isEmpty(backUpImageList)){
			return backUpImageList.get(0);
		}
		return null;
	}

	
	/**
	 * Keeps one revision per file. Records with a null devicePath are grouped by file name alone,
	 * the others by devicePath and then file name, and each group keeps its largest
	 * lastServerModifiedTime. For example, a.txt under /docs at 100 and 250 keeps only the 250
	 * revision. A newer deletion record therefore wins over an older present copy. File names and
	 * times must be non-null, because groupingBy and comparing throw NullPointerException on null
	 * keys.
	 */
	private List<BackUpImage> getFilteredBackupImageListByGrouping(List<BackUpImage> backUpImages) {
		logger.debug("Inside grouping backup images");
		List<BackUpImage> filteredBackUpImages = new ArrayList<>();
		backUpImages
				.stream().filter(p -> p.getDevicePath() == null).collect(Collectors.toList())
				.stream()
				.collect(Collectors.groupingBy(BackUpImage::getFileName)).entrySet().stream()
				.forEach(p -> filteredBackUpImages.add(p.getValue().stream()
						.sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed()).findFirst()
						.get()));

		// groupingBy builds HashMaps, so the output order follows hash iteration and callers must
		// not rely on it.
		Map<String, Map<String, List<BackUpImage>>> map = backUpImages.stream().filter(p -> p.getDevicePath() != null)
				.collect(
						Collectors.groupingBy(BackUpImage::getDevicePath,
								Collectors.groupingBy(BackUpImage::getFileName)));

		for (Map.Entry<String, Map<String, List<BackUpImage>>> entry : map.entrySet()) {
			entry.getValue().entrySet().stream()
					.forEach(p -> filteredBackUpImages.add(p.getValue().stream()
							.sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed())
							.findFirst().get()));
		}
		return filteredBackUpImages;
	}

	@Override
	public void saveOfficeBackupPolicy(int cloudId,OfficeBackupPolicy officeBackupPolicy) {
		
			
			// Deleting before saving replaces the stored document whole; when the id is null
			// nothing is deleted and save inserts a new document.
			Query query = new Query(Criteria.where("id").is(officeBackupPolicy.getId()));
			msgMongoTemplate.findAndRemove(query, OfficeBackupPolicy.class);
			
			msgMongoTemplate.save(officeBackupPolicy);
			
			if(!CollectionUtils.isEmpty(officeBackupPolicy.getBackupFolders())) {
				officeBackupPolicy.getBackupFolders().forEach(folders->{
					if(folders!=null) {
						logger.debug("... MailBackupFolders..... " + folders.getFolderPath());
						try {
							Query folderQuery = new Query(Criteria.where("id").is(folders.getId()));
							msgMongoTemplate.findAndRemove(folderQuery, BackupFolders.class);
							msgMongoTemplate.save(folders);
						} catch (MongoException exp) {

						} catch (DuplicateKeyException exp) {

						} catch (Exception | Error exception) {

						}
					}
				});
			}
			
			if(!CollectionUtils.isEmpty(officeBackupPolicy.getSchedules())) {
				officeBackupPolicy.getSchedules().forEach(schedule->{
					if(schedule!=null) {
						try {
							logger.debug("... MailSchedules..... " + schedule.getTime());
							Query scheduleQuery = new Query(Criteria.where("id").is(schedule.getId()));
							msgMongoTemplate.findAndRemove(scheduleQuery, Schedule.class);
							msgMongoTemplate.save(schedule);
						} catch (MongoException exp) {

						} catch (DuplicateKeyException exp) {

						} catch (Exception | Error exception) {

						}
					}
				});
			}
			
			if(!CollectionUtils.isEmpty(officeBackupPolicy.getExcludedFolders())) {
				officeBackupPolicy.getExcludedFolders().forEach(excludedFolders->{
					if(excludedFolders!=null) {
						try {
							logger.debug("... MailExcludedFolders..... " + excludedFolders.getFolderPath());
							Query excludedFolderQuery = new Query(Criteria.where("id").is(excludedFolders.getId()));
							msgMongoTemplate.findAndRemove(excludedFolderQuery, ExcludedFolders.class);
							msgMongoTemplate.save(excludedFolders);
						} catch (MongoException exp) {

						} catch (DuplicateKeyException exp) {

						} catch (Exception | Error exception) {

						}
					}
				});
			}
			
			// Inclusion filters are walked with a plain loop; an empty list writes nothing.
			if(officeBackupPolicy.getInclusionFilter()!=null) {
				for (InclusionFilter inclusionFilter: officeBackupPolicy.getInclusionFilter()) {
					try {
						Query filterQuery = new Query(Criteria.where("id").is(inclusionFilter.getId()));
						msgMongoTemplate.findAndRemove(filterQuery, InclusionFilter.class);
						msgMongoTemplate.save(inclusionFilter);	
								
					} catch (MongoException exp) {

					} catch (DuplicateKeyException exp) {

					} catch (Exception | Error exception) {

					}

				}
			}
		
	}

	@Override
	public OfficeBackupPolicy getOfficeBackupPolicyFromLocal(int cloudId, String policyName) {
		Query query = new Query(Criteria.where("policyName").is(policyName));
		return msgMongoTemplate.findOne(query, OfficeBackupPolicy.class);
	}

	@Override
	public BackUpImage getBackupImageFolderForItemId(int cloudId,String itemId, String deviceDestCollection) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("odItemId").is(itemId));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class, deviceDestCollection);
		logger.debug("..... for item id vla ..... "+itemId+"... "+deviceDestCollection);
		if(!CollectionUtils.isEmpty(list)){
			logger.debug("..... for list size ..... "+list.size());
		}else{
			logger.debug("... no files...."+itemId);
		}
		BackUpImage backUpImage = null;
		if(!CollectionUtils.isEmpty(list)) {
			
			if(list.size()>1) {
				logger.debug(".... folder filter..... ");
				// Sorting newest first and taking the head picks the latest: times 100, 300 and
				// 200 yield the 300 revision.
				List<BackUpImage> bkpImageList = list.stream().sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed())
						 .collect(Collectors.toList());
				backUpImage = bkpImageList.get(0);
				logger.debug(".... folder filter. after .... " + backUpImage.getDevicePath()+"/"+backUpImage.getFileName());
			}else {
				backUpImage = list.get(0);
				logger.debug("..... item to be deleted .... "+ backUpImage.getOdItemId()+"...."+backUpImage.getId());
			}
		}
		return backUpImage;
	}

	@Override
    public void saveFolderItem(FolderFileInfo folderFileInfo) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("itemPath").is(folderFileInfo.getItemPath())
		,Criteria.where(DEVICE_UUID).is(folderFileInfo.getDeviceUUID()));
		Query query = new Query(criteria);
		msgMongoTemplate.findAndRemove(query, FolderFileInfo.class);
		msgMongoTemplate.save(folderFileInfo);
		
    }

	@Override
    public String getFolderItemId(String path,String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("itemPath").is(path),
				Criteria.where(DEVICE_UUID).is(deviceUUID));
		Query query = new Query(criteria);
		FolderFileInfo folderFileInfo = msgMongoTemplate.findOne(query, FolderFileInfo.class);
		String folderItemId = "";
		if(folderFileInfo!=null) {
			folderItemId = folderFileInfo.getItemId();
		}
		logger.debug(".... item path .... " + path+"...id from table..."+folderItemId);
		return folderItemId;
    }

	@Override
	public List<ODBBackupBatch> getCurrentBatch(String policyName,String userName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("status").is("COMPLETED"),Criteria.where("userName").is(userName));
		Query query=new Query(criteria);
		return msgMongoTemplate.find(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
	}
	
	/**
	 * Used both as the authentication database of the credential and as the database of
	 * mongoDbFactory.
	 */
	public String getDatabaseName() {
		return "parablumsg";
	}

	/**
	 * Builds a new client from a seed list of three servers, with host and port read from
	 * PCHelperConstant and trimmed, and default options. A non-numeric port throws
	 * NumberFormatException. Each call opens its own client and connection pool, which the caller
	 * owns and must close.
	 */
	public MongoClient mongoClient() {
		MongoCredential credential = MongoCredential.createCredential("dbuser", getDatabaseName(),
				"DB_PASSWORD_PLACEHOLDER".toCharArray());
		MongoClientOptions options = MongoClientOptions.builder().build();
		return new MongoClient(
				Arrays.asList(new ServerAddress(PCHelperConstant.getPropertyValueDBHost1().trim(),
						Integer.parseInt(PCHelperConstant.getPropertyValueDBPort1().trim())),
						new ServerAddress(PCHelperConstant.getPropertyValueDBHost2().trim(),
								Integer.parseInt(PCHelperConstant.getPropertyValueDBPort2().trim())),
						new ServerAddress(PCHelperConstant.getPropertyValueDBHost3().trim(),
								Integer.parseInt(PCHelperConstant.getPropertyValueDBPort3().trim()))),
				credential, options);
	}

	/**
	 * Creates a fresh client through mongoClient on every call, so each factory owns its own
	 * connections.
	 */
	public MongoDbFactory mongoDbFactory() {
		return new SimpleMongoDbFactory(mongoClient(), getDatabaseName());
	}

	/**
	 * Each template built here holds its own client and does not share the injected templates'
	 * connections.
	 */
	public MongoTemplate mongoTemplate() {
		return new MongoTemplate(mongoDbFactory());
	}

    /**
     * Always uses cloud 1's template. It scans all policies for one whose msAppBluKrypt equals
     * this component's name, ignoring case, and then loads the MSAppBluKrypt whose host equals
     * that value exactly. Returns null when no policy matches.
     */
    public MSAppBluKrypt getMsAppBluKrypt() {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(1);
		List<OfficeBackupPolicy> findAllOdPolicies = mongoTemplate.findAll(OfficeBackupPolicy.class);
		
		String msAppBluKrypt = getMsAppBlukrypt(findAllOdPolicies);
		
		logger.debug("...msapp blukrypt ... " + msAppBluKrypt);
		MSAppBluKrypt msBluKrypt = null;
		if(!StringUtils.isEmpty(msAppBluKrypt)) {
			Query query = new Query(Criteria.where("host").is(msAppBluKrypt));
			msBluKrypt = mongoTemplate.findOne(query, MSAppBluKrypt.class);
		}
		return msBluKrypt;
    }

	/**
	 * Returns the first non-empty msAppBluKrypt equal, ignoring case, to
	 * PCHelperConstant.getComponentName(), or an empty string. The policy's own spelling is
	 * returned, and it is then matched case-sensitively as host. Null policies are skipped.
	 */
	private String getMsAppBlukrypt(List<OfficeBackupPolicy> findAllOdPolicies) {
		String msAppBluKrypt = "";

		for (OfficeBackupPolicy oneDriveBackupPolicy : findAllOdPolicies) {
			if(oneDriveBackupPolicy==null)
				continue;
			
			
			if(!StringUtils.isEmpty(oneDriveBackupPolicy.getMsAppBluKrypt()) && oneDriveBackupPolicy.getMsAppBluKrypt().equalsIgnoreCase(PCHelperConstant.getComponentName())) {
				msAppBluKrypt = oneDriveBackupPolicy.getMsAppBluKrypt();
				break;
			}else if(!StringUtils.isEmpty(oneDriveBackupPolicy.getMsAppBluKrypt()) && oneDriveBackupPolicy.getMsAppBluKrypt().equalsIgnoreCase(PCHelperConstant.getComponentName())) {
				msAppBluKrypt = oneDriveBackupPolicy.getMsAppBluKrypt();
				break;
			}
			
		}
		return msAppBluKrypt;
	}

	@Override
	public String getDeltaLinkForPathAndUser(String path, String userName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("path").is(path),Criteria.where("userName").is(userName));
		Query query= new Query(criteria);
		DeltaPath deltaPath = msgMongoTemplate.findOne(query, DeltaPath.class);
		String delta="";
		if(deltaPath!=null) {
			delta= deltaPath.getDeltaLink();
		}
		return delta;
	}
	
	@Override
	public List<DeltaPath> getAllDeltaLinkUser(String userName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("userName").is(userName));
		Query query= new Query(criteria);
		return msgMongoTemplate.find(query, DeltaPath.class);
	}

	@Override
    public void updateDeltaForPathAndUser(String path, String userName,String deltaLink) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("path").is(path),Criteria.where("userName").is(userName));
		Query query= new Query(criteria);
		DeltaPath existPath = msgMongoTemplate.findOne(query, DeltaPath.class);
		logger.debug("...deltapath .." + userName+".."+path+"..."+deltaLink);
		if(existPath==null) {
			existPath = new DeltaPath();
			existPath.setPath(path);
			existPath.setUserName(userName);
			existPath.setDeltaLink(deltaLink);
			msgMongoTemplate.save(existPath);
		}else {
		
		Update update = new Update();
		update.set("deltaLink", deltaLink);
		

			UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, DeltaPath.class);
			logger.debug(updateFirst.getModifiedCount()+"...updated successfully.... " + path + "..."+ userName);
		}
		
    }

	@Override
	public ObjectId saveEventHubAction(int cloudId,EventHub eventHub) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.save(eventHub).getId();
	}

	@Override
    public void saveStatisticToDatabase(int cloudId,AuditHistory auditHistory) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(auditHistory);
    }

	@Override
    public void saveEwsAppSetting(int cloudId,EWSAppSetting appSetting) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Query query = new Query();
		MSAppSetting msAppSetting = mongoTemplate.findOne(query, MSAppSetting.class);
		if(msAppSetting!=null){
			appSetting.setTenantId(msAppSetting.getTenantId());
		}
		mongoTemplate.remove(new Query(), EWSAppSetting.class);

		mongoTemplate.save(appSetting);
    }
	
	@Override
    public EWSAppSetting getEwsAppSettingDetail(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Query query = new Query();
	    return mongoTemplate.findOne(query, EWSAppSetting.class);
    }

	@Override
	public List<CrawlDeltaFileInfo> getCrawlDeltaList(int cloudId,String folderPath) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("itemPath").is(folderPath));
		Query query = new Query(andCriteria);
		query.limit(500);
		return mongoTemplate.find(query, CrawlDeltaFileInfo.class);
	}

	@Override
	public void deleteCrawlInfo(int cloudId,ObjectId id) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("id").is(id));
		Query query = new Query(andCriteria);
		mongoTemplate.findAndRemove(query, CrawlDeltaFileInfo.class);
	}

	@Override
	public List<CrawlDeltaFileInfo> getExistingTasksList(int cloudId,String userName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("userName").is(userName),Criteria.where("itemPath").is("Tasks"));
		Query query = new Query(andCriteria);
		return mongoTemplate.find(query, CrawlDeltaFileInfo.class);
	}

	@Override
	public List<CrawlDeltaFileInfo> getExistingContactsList(int cloudId,String userName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("userName").is(userName),Criteria.where("itemPath").is("Contacts"));
		Query query = new Query(andCriteria);
		return mongoTemplate.find(query, CrawlDeltaFileInfo.class);
	}

	@Override
	public void deleteBackupImageForItemId(int cloudId,String itemId, String deviceDestCollection) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("odItemId").is(itemId));
		Query query = new Query(andCriteria);
		mongoTemplate.findAndRemove(query, BackUpImage.class,deviceDestCollection);
	}
	
	@Override
    public long getTotalFilesCountByBatchId(String batchId) {
		Query query = new Query(Criteria.where("backupBatchId").is(batchId));

		return msgMongoTemplate.count(query, DriveFileInfo.class);
    }
	
	@Override
	public long getTotalFilesCountByPrevDelta(String userName) {
		Query query = new Query(Criteria.where("userName").is(userName));
		query.limit(50);
		logger.debug("getPrevItemsForMailBkp count...");
		return msgMongoTemplate.count(query, DriveFileInfo.class, "PREV_DELTA_ITEMS");
    }
	
	@Override
    public List<DriveFileInfo> getOneDriveFileInfoFromListForBatchId(int cloudId,String batchId) {
		Query query = new Query(Criteria.where("backupBatchId").is(batchId));
		query.limit(1);
		return msgMongoTemplate.find(query, DriveFileInfo.class);
    }

	@Override
    public void savePrevItemsForMailBackup(DriveFileInfo item) {

    	item.setPrevDeltaItem(true);
		msgMongoTemplate.save(item, "PREV_DELTA_ITEMS");
    }

	@Override
	public List<DriveFileInfo> getPrevItemsForMailBkp(String userName) {
		Query query = new Query(Criteria.where("userName").is(userName));
		query.limit(50);
		logger.debug("getPrevItemsForMailBkp");
		return msgMongoTemplate.find(query, DriveFileInfo.class, "PREV_DELTA_ITEMS");
	}
	
	@Override
	public void updateDeferedBatchStatusInOdServer(ObjectId id,String policyName) {
		Criteria criteria = Criteria.where("id").is(id);
		Query query = new Query(criteria);
		
		Update update = new Update();
		update.set("status", "DEFERRED");

		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		
		logger.debug(updateFirst.getModifiedCount()+"... DEFERRED successfully.... " + policyName + "..."+ id);
	}
	
	@Override
	public void updateLicenseExpiredBatchStatusInOdServer(ObjectId id,String policyName) {
		Criteria criteria = Criteria.where("id").is(id);
		Query query = new Query(criteria);
		
		Update update = new Update();
		update.set("status", "LICENSEEXPIRED");

		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		
		logger.debug(updateFirst.getModifiedCount()+"... DEFERRED successfully.... " + policyName + "..."+ id);
	}

	@Override
	public boolean isPrevBkpDeferred(String actionToDeviceUUID,String policyName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(actionToDeviceUUID),
				Criteria.where("status").is("DEFERRED"));
		Query query = new Query(criteria);
		
		ODBBackupBatch bkpBatch = msgMongoTemplate.findOne(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		boolean isPrevBkpDeferred = false;
		if(bkpBatch != null && "DEFERRED".equalsIgnoreCase(bkpBatch.getStatus())) {
			isPrevBkpDeferred = true;
		}
		
		return isPrevBkpDeferred;
	}

	@Override
	public void updateDeferredBkp(String actionToDeviceUUID,String policyName) {
		Criteria criteria = Criteria.where(DEVICE_UUID).is(actionToDeviceUUID);
		Query query = new Query(criteria);
		 
		Update update = new Update();
		update.set("status", "COMPLETED");
		
		UpdateResult updateFirst = msgMongoTemplate.updateFirst(query, update, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		logger.debug(updateFirst.getMatchedCount()+"... un deferred successfully.... " + policyName + "..."+ actionToDeviceUUID);
	}
	
	@Override
	public long getTotaFailedlFilesFromPrevBackup(String deviceUUID) {
		Query query = new Query(Criteria.where(DEVICE_UUID).is(deviceUUID));
		query.limit(50);
		logger.debug("getTotaFailedlFilesFromPrevBackup count...");
		return msgMongoTemplate.count(query, DriveFileInfo.class, "RETRY_FAILED_FILES");
    }

	@Override
    public void removeFailedFile(String itemId) {
		Query query = new Query(Criteria.where("id").is(itemId));
		msgMongoTemplate.findAndRemove(query, DriveFileInfo.class, "RETRY_FAILED_FILES");
    }

	@Override
	public List<ODBBackupBatch> getBatchList(String policyName, int limit) {
		Query query = new Query(Criteria.where("status").is("COMPLETED"));
		query.limit(limit);
		return msgMongoTemplate.find(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
    }
	
	@Override
	public long getTotalSizeByBatchId(String batchId) {
		long totalSize=0;
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("backupBatchId").is(batchId));
		TypedAggregation<DriveFileInfo> aggregation = Aggregation.newAggregation(DriveFileInfo.class,
				new AggregationOperation[]{Aggregation.match(criteria),
				Aggregation.group("id").sum("size").as("size"),
				Aggregation.project("size")});

		AggregationResults<Document> result = msgMongoTemplate.aggregate(aggregation, Document.class);
		for (Document dbObject : result.getMappedResults()) {
			totalSize+=(Long) dbObject.get("size");
		}
		return totalSize;
	}

	@Override
    public void saveDriveFileInfo(DriveFileInfo driveFileInfo) {
		msgMongoTemplate.save(driveFileInfo);
		removeFailedFile(driveFileInfo.getId().toString());
    }

	@Override
    public List<DriveFileInfo> getPrevBatchFailedFiles(String deviceUUID) {
		Criteria criteria = new Criteria();
		logger.debug("......getPrevBatchFailedFiles....."+ deviceUUID);
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID));
		Query query = new Query(criteria);
		return msgMongoTemplate.find(query, DriveFileInfo.class);
    }
	
	@Override
	public List<EventHub> getStartBackupEventHubListForBlukrypt(int cloudId){
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		
		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where(ACTION).is("FULL_BACKUP"), Criteria.where(ACTION).is("START_BACKUP"));
		
		Criteria odStatusCriteria = new Criteria();
		odStatusCriteria.orOperator(Criteria.where("odStatus").is("STARTED"), Criteria.where("odStatus").is("PROCESSED"));
		andCriteria.andOperator(odStatusCriteria, criteria, Criteria.where("blukryptName").is(PCHelperConstant.getComponentName()));
		
		Query query = new Query(andCriteria);
		
		List<EventHub> list = mongoTemplate.find(query, EventHub.class);
		logger.debug("...empty events so try if any orphaned events lastUpdatedTime...");
		// The or-criteria built above are reused; andOperator on a fresh Criteria builds a new
		// conjunction without changing them.
		andCriteria = new Criteria();
		
		andCriteria.andOperator(odStatusCriteria, criteria, Criteria.where("lastUpdatedTime").is(0));
		
		query = new Query(andCriteria);
		
		List<EventHub> oldlist = mongoTemplate.find(query, EventHub.class);
		list.addAll(oldlist);
		if(!CollectionUtils.isEmpty(oldlist))
		logger.debug(list.size()+"....overall list ..lastUpdatedTime.."+oldlist.size());
		return list;
	}
	
	@Override
	public void removeOldEventHub(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		
		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where(ACTION).is("FULL_BACKUP"), Criteria.where(ACTION).is("START_BACKUP"));
		
		Criteria odStatusCriteria = new Criteria();
		odStatusCriteria.orOperator(Criteria.where("odStatus").is("STARTED"), Criteria.where("odStatus").is("PROCESSED"));
		andCriteria.andOperator(odStatusCriteria, criteria, Criteria.where("blukryptName").is(PCHelperConstant.getComponentName()));
		
		Query query = new Query(andCriteria);
		logger.debug("...remove all old eventhub..... ");
		mongoTemplate.findAllAndRemove(query, EventHub.class);
	}
	
	@Override
	public void deleteEventHub(int cloudId,ObjectId eventHubId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria andCriteria = new Criteria();
		andCriteria.andOperator(Criteria.where("id").is(eventHubId));
		Query query = new Query(andCriteria);
		logger.debug("...remove eventhub..... " + eventHubId);
		mongoTemplate.findAllAndRemove(query, EventHub.class);
	}
	
	@Override
	public void updateEventHubTime(int cloudId,String eventHubId) {		
		Criteria criteria = Criteria.where("id").is(eventHubId);
		Query query = new Query(criteria);
		Update update=new Update();
		update.set("lastUpdatedTime", System.currentTimeMillis());
		update.set("blukryptName", PCHelperConstant.getComponentName());
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.updateFirst(query, update, EventHub.class);
	}

	@Override
	public BackUpImage getBackupImageFolder(int cloudId, String parentPath, String child, String deviceDestCollection,
			String deviceUUID) {		
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());
		
		Criteria criteria = new Criteria();
		if(StringUtils.isEmpty(child)) {
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID), Criteria.where(FILE_NAME).is(parentPath), Criteria.where(PRESENT).is(true),Criteria.where("folder").is(true));
			}
		
		else {
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID), Criteria.where(DEVICE_PATH).is(parentPath), Criteria.where(FILE_NAME).is(child), Criteria.where(PRESENT).is(true),Criteria.where("folder").is(true));

		}
		Query query = new Query(criteria);
		return mongoTemplate.findOne(query,BackUpImage.class, deviceDestCollection);
	}

	@Override
    public void saveDeletedBackupImageForMail(int cloudId,BackUpImage deletedBkpImage, String deviceDestCollection) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<BackUpImage> list = new ArrayList<BackUpImage>();
		if(deletedBkpImage.isFolder()) {
			
				Criteria criteria = new Criteria();
				if(!StringUtils.isEmpty(deletedBkpImage.getDevicePath()))
				criteria.andOperator(Criteria.where(DEVICE_UUID).is(deletedBkpImage.getDeviceUUID()), Criteria.where(DEVICE_PATH).is(deletedBkpImage.getDevicePath()), Criteria.where(FILE_NAME).is(deletedBkpImage.getFileName()),Criteria.where("folder").is(true), Criteria.where(PRESENT).is(true));
				
				else
					criteria.andOperator(Criteria.where(DEVICE_UUID).is(deletedBkpImage.getDeviceUUID()), Criteria.where(FILE_NAME).is(deletedBkpImage.getFileName()),Criteria.where("folder").is(true), Criteria.where(PRESENT).is(true));
				
				logger.debug(deletedBkpImage.getDevicePath()+"..deletechildcritelist.."+deletedBkpImage.getFileName());		
				Query query = new Query(criteria);
				
			 list = mongoTemplate.find(query, BackUpImage.class,deviceDestCollection);
	
				logger.debug("..deletechildlist.."+ list.size());

		}else {
			logger.debug("..deletechild.."+deletedBkpImage.getOdItemId());  	  		
			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(deletedBkpImage.getDeviceUUID()),
					Criteria.where("odItemId").is(deletedBkpImage.getOdItemId()),Criteria.where(PRESENT).is(true));
			Query query = new Query(criteria);
			
			list = mongoTemplate.find(query, BackUpImage.class,deviceDestCollection);
			logger.debug("..deletechildlist file.."+ list.size());
		}
		
			if(!CollectionUtils.isEmpty(list)) {
				for (BackUpImage backUpImage : list) {
					logger.debug("...updating to false...."+backUpImage.getId().toString());
					backUpImage.setPresent(false);
					mongoTemplate.save(backUpImage, deviceDestCollection);

				}
			}
				// Saved after the loop, so the deletion record is not among the records just set
				// to not present; with a null id it is inserted as a new revision.
				mongoTemplate.save(deletedBkpImage, deviceDestCollection);
			}
	
	@Override
	public void deleteMailsForPath(int cloudId,String newPathVal, String deviceUUID, String deviceDestCollection) {
		
		deleteMailsForPathNew(cloudId, newPathVal, deviceUUID, deviceDestCollection);
	
}
	/**
	 * Each pass fetches up to 50 present records directly under the path and writes a deletion
	 * copy of each through saveDeletedBackupImageForMail, which also sets the matched originals
	 * not present. The loop stops on a pass that finds nothing: 120 present mails take passes of
	 * 50, 50, 20 and a final empty one. Ending the loop depends on every pass leaving its fetched
	 * records not present.
	 */
	public void deleteMailsForPathNew(int cloudId,String newPathVal, String deviceUUID, String deviceDestCollection) {
		
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		boolean filesExist=false;			
		// marks present items under the path deleted in batches of 50 until none remain
		do {
			
			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),
					Criteria.where(DEVICE_PATH).is(newPathVal),Criteria.where(PRESENT).is(true));
			
			Query query = new Query(criteria);		
			query.limit(50);
			List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class, deviceDestCollection);
			if(!CollectionUtils.isEmpty(list)) {
				logger.debug(newPathVal+"...still more mails to delete..."+list.size());

				for (BackUpImage backUpImage : list) {
					if(backUpImage==null)
						continue;
							BackUpImage deletedBkpImage = convertToBkpImage(deviceUUID, backUpImage);

							saveDeletedBackupImageForMail(cloudId, deletedBkpImage, deviceDestCollection);
							filesExist = true;						
						}
					}else {
						filesExist = false;
						logger.debug(newPathVal+"...no more mails to delete...");
				}
				}while(filesExist);
			
		}
	/**
	 * Builds a deletion revision from an existing one: all bean properties are copied, then the
	 * fields that mark a deletion are set. deviceUUID comes from the argument rather than the
	 * copied record, and baseBackup is forced to false.
	 */
	private BackUpImage convertToBkpImage(String deviceUUID, BackUpImage backUpImageold) {
		BackUpImage backUpImageDeleted = new BackUpImage();
		BeanUtils.copyProperties(backUpImageold, backUpImageDeleted);
		// A null id makes save or bulk insert create a new document instead of overwriting the
		// revision it was copied from.
		backUpImageDeleted.setId(null);
		long timeMilliSec=System.currentTimeMillis();

		backUpImageDeleted.setDevicePath(backUpImageold.getDevicePath());

		backUpImageDeleted.setFileName(backUpImageold.getFileName());
		backUpImageDeleted.setDeviceUUID(deviceUUID);
		// The current time makes this the newest revision, so the latest-per-file grouping picks
		// the deletion record over the original.
		backUpImageDeleted.setLastServerModifiedTime(timeMilliSec);
		backUpImageDeleted.setFolder(backUpImageold.isFolder());
		backUpImageDeleted.setMd5Checksum(backUpImageold.getMd5Checksum());
		backUpImageDeleted.setPresent(false);
		backUpImageDeleted.setfSPath(backUpImageold.getfSPath());

		backUpImageDeleted.setUserName(backUpImageold.getUserName());
		backUpImageDeleted.setStatus(PCHelperConstant.REVISION_STATUS.DELETED.toString());
		backUpImageDeleted.setLastClientModifiedTime(backUpImageold.getLastClientModifiedTime());
		backUpImageDeleted.setBaseBackup(false);
		
		backUpImageDeleted.setSize(backUpImageold.getSize());
		backUpImageDeleted.setOdItemId(backUpImageold.getOdItemId());
		backUpImageDeleted.setGatewayName(backUpImageold.getGatewayName());
		backUpImageDeleted.setSubject(backUpImageold.getSubject());
		backUpImageDeleted.setFrom(backUpImageold.getFrom());
		backUpImageDeleted.setBodyContent(backUpImageold.getBodyContent());
		backUpImageDeleted.setBccRecipients(backUpImageold.getBccRecipients());
		backUpImageDeleted.setCcRecipients(backUpImageold.getCcRecipients());
		backUpImageDeleted.setToRecipients(backUpImageold.getToRecipients());
		backUpImageDeleted.setHasAttachments(backUpImageold.isHasAttachments());
		
		backUpImageDeleted.setTaskSubject(backUpImageold.getTaskSubject());
		backUpImageDeleted.setTaskStartDate(backUpImageold.getTaskStartDate());
		backUpImageDeleted.setTaskReminderTime(backUpImageold.getTaskReminderTime());
		backUpImageDeleted.setTaskDueDate(backUpImageold.getTaskDueDate());
		
		backUpImageDeleted.setContactMobile(backUpImageold.getContactMobile());
		backUpImageDeleted.setContactAddrStreet(backUpImageold.getContactAddrStreet());
		backUpImageDeleted.setContactAddrCity(backUpImageold.getContactAddrCity());
		backUpImageDeleted.setContactAddrState(backUpImageold.getContactAddrState());
		backUpImageDeleted.setContactAddrCountry(backUpImageold.getContactAddrCountry());
		backUpImageDeleted.setContactAddrPostalCode(backUpImageold.getContactAddrPostalCode());
		backUpImageDeleted.setChunkFiles(backUpImageold.getChunkFiles());
		
		boolean isMail = false;
		if(backUpImageold.isMail()) {
			isMail = true;
			backUpImageDeleted.setEwsId(backUpImageold.getEwsId());
		}
		
		backUpImageDeleted.setMail(isMail);
		return backUpImageDeleted;
	}
	
	@Override
	public void updatePrevBatch(String deviceUUID,String batchId) {
		Criteria criteria=Criteria.where(DEVICE_UUID).is(deviceUUID);
		Query query=new Query(criteria);
		Update updateObj=new Update();
		updateObj.set("backupBatchId", batchId);
		UpdateResult updateMulti = msgMongoTemplate.updateMulti(query, updateObj, DriveFileInfo.class);
		logger.debug("...update records for device...."+updateMulti.getModifiedCount());
	}

	@Override
	public BackUpImage getDeletedBkpImageforPathandFile(int cloudId,String deviceUUID,String devicePath, String fileName, String deviceDestCollection) {
		BackUpImage backUpImageDeleted=null;
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),Criteria.where(DEVICE_PATH).is(devicePath),Criteria.where(FILE_NAME).is(fileName),Criteria.where("status").is("DELETED"));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class, deviceDestCollection);
        if(!CollectionUtils.isEmpty(list)) {
        	backUpImageDeleted = list.get(0);
        }
		return backUpImageDeleted;
	}

	@Override
	public void deleteBatchFromOdServer(String deviceUUID, long batchStartTime,String policyName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID), Criteria.where("batchStartTimestamp").is(batchStartTime));
		Query query = new Query(criteria);
		msgMongoTemplate.findAndRemove(query, ODBBackupBatch.class, "BACKUP_BATCH_"+policyName.toUpperCase());
		
	}
	
	/**
	 * Returns folder records directly under devicePath for the device, every revision and whether
	 * present or not.
	 */
	public List<BackUpImage> getBackupFolderForBasePath(int cloudId,String deviceUUID,String devicePath, String destCollection) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID),
				Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where("folder").is(true));

		Query query = new Query(criteria);
		mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());
		return mongoTemplate.find(query, BackUpImage.class, destCollection);
				
	}
	
	/**
	 * Walks depth first, adding the folder records under filePath to backupImages. A child's path
	 * is its devicePath, "/", and its fileName, or the fileName alone when devicePath is empty or
	 * null: folder Inbox at top level recurses into "Inbox", and Work inside it into "Inbox/Work".
	 * Parallel streams add to the shared list, so backupImages must be thread-safe. Every revision
	 * of a folder is walked, so a folder with two revisions is visited twice.
	 */
	public void getAllFolderChildrenByDevicePath(int cloudId,String deviceUUID,String filePath, String deviceDestCollection, List<BackUpImage> backupImages){
		List<BackUpImage> backUpImagesTemp = getBackupFolderForBasePath(cloudId,deviceUUID, filePath,deviceDestCollection);
		backupImages.addAll(backUpImagesTemp);
		logger.debug("...folders for path ....."+filePath+"..."+backupImages.size());
		if(!CollectionUtils.isEmpty(backUpImagesTemp)){
			backUpImagesTemp.parallelStream().forEach(backUpImage -> {
				String devicePath = backUpImage.getDevicePath() + "/" + backUpImage.getFileName();
				logger.debug("Inside loop after getting folders..bkpimages list size:"+backUpImagesTemp.size());
				if (StringUtils.isEmpty(backUpImage.getDevicePath())) {
					devicePath = backUpImage.getFileName();
				}
				logger.debug("Inside loop to get immediate folders deevicePath:"+devicePath);
				getAllFolderChildrenByDevicePath(cloudId,deviceUUID, devicePath, deviceDestCollection, backupImages);
			});
		}
		
	}
	
	@Override
	public void deleteAllFilesUnderFolder(int cloudId,String newPathVal, String deviceUUID, String deviceDestCollection) {

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());
		// Synchronized because getAllFolderChildrenByDevicePath adds to it from parallel stream
		// threads.
		List<BackUpImage> backupImages = Collections.synchronizedList(new ArrayList<BackUpImage>());
		getAllFolderChildrenByDevicePath(cloudId,deviceUUID, newPathVal, deviceDestCollection, backupImages);
		List<BackUpImage> list = getRestBackupFilesForGivenPathfromBackupImage(cloudId,newPathVal, deviceUUID, deviceDestCollection);
		logger.debug("....before adding parent file list..");
		List<BackUpImage> delList=new ArrayList<BackUpImage>();
		for (BackUpImage image: list) {
			BackUpImage deletedBkpImage = convertToBkpImage(image.getDeviceUUID(), image);
			delList.add(deletedBkpImage);
		}
		
		if(!CollectionUtils.isEmpty(delList)){
		BulkOperations localbulkOps = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, BackUpImage.class,
				deviceDestCollection);
		localbulkOps.insert(delList);
		localbulkOps.execute();
		}
		
		for (BackUpImage image : backupImages) {
			logger.debug("....folders to parse...."+image.getDevicePath()+"/"+image.getFileName());
		}
		
		for (BackUpImage folderimage : backupImages) {
			String newPath = folderimage.getDevicePath()+"/"+folderimage.getFileName();
			list = getRestBackupFilesForGivenPathfromBackupImage(cloudId,newPath, deviceUUID, deviceDestCollection);
			delList=new ArrayList<BackUpImage>();
			logger.debug("....before adding sub folder parent file list.."+newPath);
			for (BackUpImage image: list) {
				BackUpImage deletedBkpImage = convertToBkpImage(image.getDeviceUUID(), image);
				delList.add(deletedBkpImage);
			}
			
			if(!CollectionUtils.isEmpty(delList)){
			BulkOperations localbulkOps = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, BackUpImage.class,
					deviceDestCollection);
			localbulkOps.insert(delList);
			localbulkOps.execute();
			}
		}
		
		
	  }
	
	@Override
	public BackUpImage getBackupImageFolderForItemIdForModified(int cloudId,String itemId, String deviceDestCollection) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("odItemId").is(itemId));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<BackUpImage> list = mongoTemplate.find(query, BackUpImage.class, deviceDestCollection);
		logger.debug("..... for item id vla ..... "+itemId+"... "+deviceDestCollection);
		if(!CollectionUtils.isEmpty(list)){
			logger.debug("..... for list size ..... "+list.size());
		}else{
			logger.debug("... no files...."+itemId);
		}
		BackUpImage backUpImage = null;
		if(!CollectionUtils.isEmpty(list)) {
			
			if(list.size()>1) {
				logger.debug(".... folder filter..... ");
				List<BackUpImage> bkpImageList = list.stream().sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed())
						 .collect(Collectors.toList());
				backUpImage = bkpImageList.get(0);
				logger.debug(".... folder filter. after .... " + backUpImage.getDevicePath()+"/"+backUpImage.getFileName());
			}else {
				backUpImage = list.get(0);
				logger.debug("..... item to be deleted .... "+ backUpImage.getOdItemId()+"...."+backUpImage.getId());
			}
		}
		return backUpImage;
	}


	/**
	 * Loads every revision directly under folderPath for the device, newest first, and reduces
	 * them to the latest revision per file. Only files whose latest revision is still present are
	 * kept. Any exception is logged and null is returned, not an empty list.
	 */
	public List<BackUpImage> getRestBackupFilesForGivenPathfromBackupImage(int cloudId,final String folderPath, final String deviceUUID, final String dest) {
		List<BackUpImage> list = new ArrayList<BackUpImage>();
		List<BackUpImage> bkpImages = new ArrayList<BackUpImage>();
		try {
			logger.debug("RESTORE-QUERY ..getBackupFilesForGivenPathfromBackupImage..........");
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());			
			
			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUUID), Criteria.where(DEVICE_PATH).is(folderPath));

			Query query = new Query(criteria);
			query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
			List<BackUpImage> results = mongoTemplate.find(query, BackUpImage.class,dest);
				if(!CollectionUtils.isEmpty(results)) {
					list.addAll(results);
				}
				bkpImages.addAll(list);
				logger.debug("....count of list..."+list.size());
					
				list = getFilteredLatestVersionBackupImageList(bkpImages,false);
				logger.debug("....count of list after ..."+list.size());
			logger.error("##End getBackupFilesForGivenPathfromBackupImage ..........");
			return list;

		} catch (Exception e) {
			logger.trace("" + e);
			logger.error(" Exception while getting filefrom backupimage:" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Picks the newest revision per devicePath and fileName and keeps it when present; newest
	 * revisions that are not present are collected as deletions. With restoreDeletedFiles true,
	 * each deleted file's newest present revision is added with present set to false. Example:
	 * a.txt present at 100 and deleted at 200 yields nothing when false, and the 100 revision
	 * flagged not present when true.
	 */
	private List<BackUpImage> getFilteredLatestVersionBackupImageList(List<BackUpImage> backUpImages,boolean restoreDeletedFiles) {
		logger.debug("Inside grouping backup images....");
		List<BackUpImage> filteredBackUpImages = new ArrayList<>();
		List<BackUpImage> filteredBackUpImagesList = new ArrayList<>();
		List<BackUpImage> latestPresentBackUpImages = new ArrayList<>();
		List<BackUpImage> deletedBackUpImagesList = new ArrayList<>();
		// Null devicePath is not split out here, unlike getFilteredBackupImageListByGrouping, so
		// every record needs a non-null devicePath and fileName.
		Map<String, Map<String, List<BackUpImage>>> map = backUpImages.stream()
				.collect(
						Collectors.groupingBy(BackUpImage::getDevicePath,
								Collectors.groupingBy(BackUpImage::getFileName)));

		for (Map.Entry<String, Map<String, List<BackUpImage>>> entry : map.entrySet()) {
			entry.getValue().entrySet().stream()
					.forEach(p -> filteredBackUpImages.add(p.getValue().stream()
							.sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed())
							.findFirst().get()));
		}
		
		for (BackUpImage filteredBackUpImage : filteredBackUpImages) {
			if(filteredBackUpImage.isPresent()) {
				filteredBackUpImagesList.add(filteredBackUpImage);
			}else {
				deletedBackUpImagesList.add(filteredBackUpImage);
			}
		}
		if(restoreDeletedFiles) {
			for (Map.Entry<String, Map<String, List<BackUpImage>>> entry : map.entrySet()) {
				entry.getValue().entrySet().stream()
				.forEach(p -> latestPresentBackUpImages.add(p.getValue().stream()
						.sorted(Comparator.comparing(BackUpImage::getLastServerModifiedTime).reversed())
						.filter(p1->p1.isPresent())
						.findFirst().get()));
			}
			
			for (BackUpImage deletedImage : deletedBackUpImagesList) {
				for (BackUpImage presentImage : latestPresentBackUpImages) {
					if(deletedImage.getFileName().equals(presentImage.getFileName()) &&  deletedImage.getDevicePath().equals(presentImage.getDevicePath())) {
						presentImage.setPresent(false);
						filteredBackUpImagesList.add(presentImage);
					} 
				}
			}
		}
			
		
		return filteredBackUpImagesList;
	}

	@Override
	public void deletedeltPathForUser(String path, String userName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("path").is(path),Criteria.where("userName").is(userName));
		Query query= new Query(criteria);
		msgMongoTemplate.remove(query, DeltaPath.class);
		logger.debug("...deletedeltapath .." + userName+".."+path);

	}

}

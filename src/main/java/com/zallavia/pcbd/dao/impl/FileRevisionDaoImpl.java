/*
 * Reads and writes file revision records in MongoDB through the MongoTemplate that the factory
 * returns for each cloudId, using Spring Data queries or raw aggregations on the REVISIONS
 * collection. Each revision points to its consolidated image through a DBRef, so most filters use
 * the consolidatedImage.$id path. Several methods share one pattern: an aggregation groups
 * revisions by image and keeps the id of the last one in sort order, and getAllLatestRevision then
 * loads those ids as FileRevision objects. Some methods also read or remove ConsolidatedImage,
 * BackUpImage, SyncOverView and DailySyncOverView documents through the same template. The factory
 * must be set through its setter before any query runs.
 */
package com.zallavia.pcbd.dao.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Aggregates;
import com.mongodb.client.model.BsonField;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;
import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.SyncOverView;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

/* File revision DAO implementation backed by the REVISIONS collection.
 * 
 */
public class FileRevisionDaoImpl implements FileRevisionDao {
	
	Logger logger = LogManager.getLogger(FileRevisionDaoImpl.class);
	
	/**
	 * Dotted path into the DBRef stored in consolidatedImage; $id is the referenced image's
	 * ObjectId, so filters on it match by image id without loading the image.
	 */
	private static final String CONSOLIDATED_IMAGE_ID = "consolidatedImage.$id";
	private static final String LASTMODIFIEDTIME_STR = "lastModifiedTime";
	private static final String PREFIX_DOLLAR_MATCH = "$match";
	private static final String REVISIONS_STR = "REVISIONS";
	/**
	 * The constants that start with a dollar sign are field references inside aggregation
	 * expressions, unlike the plain names used as filter keys or output field names.
	 */
	private static final String PREFIX_DOLLAR_CONSOLIDATEDIMAGE = "$consolidatedImage";
	private static final String DOCID_STR = "docId";
	private static final String PREFIX_DOLLAR_LAST = "$last";
	private static final String PREFIX_DOLLAR_LASTMODIFIEDTIME = "$lastModifiedTime";
	private static final String PREFIX_DOLLAR_GROUP = "$group";
	private static final String PREFIX_DOLLAR_SORT = "$sort";
	private static final String PREFIX_DOLLAR_DOCID = "$docId";
	private static final String CONSOLIDATEDIMAGE_STR = "consolidatedImage";
	private static final String PREFIX_DOLLAR_PROJECT = "$project";
	private static final String MODIFIEDTIME_STR = "modifiedTime";
	/**
	 * Field name as stored, with its mixed case; getFSPaths reads this key from the projected
	 * output.
	 */
	private static final String FSPATH_STR = "fSPath";
	
	public FileRevisionDaoImpl(){
		
	}

	   /**
	    * Source of the MongoTemplate used by each query method; it stays null until its setter is
	    * called, and any query made before that throws a NullPointerException when the template is
	    * requested.
	    */
	   BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;
	   
		public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
			return blukryptMongoFactoryUtils;
		}

		public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
			this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
		}	

	/**
	 * Newest revision of one image regardless of status: sorts by lastModifiedTime descending and
	 * keeps the first, so a DELETED revision can be returned; null when the image has no
	 * revisions.
	 */
	@Override
	public FileRevision getLatestRevision(int cloudId, String cloudName, ObjectId consolidateImageId) {
		Criteria criteria = new Criteria();

		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}
	
	// Latest revision of the file that is not marked as deleted.
	@Override
	public FileRevision getLatestPresentRevision(int cloudId, String cloudName, ObjectId consolidateImageId) {
		// Same query as getLatestRevision plus status not DELETED: for revisions at times 10 (any
		// other status) and 20 (DELETED) it returns the one at 10, and null if every revision is
		// deleted.
		Criteria criteria = new Criteria();

		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId),Criteria.where("status").ne("DELETED"));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}

	/**
	 * All revisions of one image, newest first, with no limit or status filter.
	 */
	@Override
	public List<FileRevision> getAllRevisions(int cloudId, String cloudName, ObjectId consolidateImageId) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * MongoTemplate.save inserts when the id is null and otherwise replaces the stored document
	 * with that id, so the whole revision is written, not only changed fields.
	 */
	@Override
	public void saveRevision(int cloudId, String cloudName, FileRevision fileRevision) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(fileRevision);
	}

	/**
	 * Latest revision per image among those not RESTORED or DELETED. The status filter runs before
	 * grouping, so if an image's newest revision is DELETED its newest remaining revision is
	 * returned instead, and an image whose revisions are all excluded is left out.
	 */
	@Override
	public List<FileRevision> getLatestByRevisionsByConsoIds(int cloudId, String cloudName, List<ObjectId> consoIdList,
			String userName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<String> statusList = new ArrayList<>();
		statusList.add("RESTORED");
		statusList.add("DELETED");
		// Revisions with no status field also pass, since $nin matches documents where the field
		// is missing.
		Bson query = new Document("status", new Document("$nin", statusList));
		return getResultsForQuery(mongoTemplate, consoIdList, query);
	}
	
	/**
	 * Finds the DailySyncOverView whose overViewDate equals filesExpiredDate exactly and subtracts
	 * size from its uploaded total. The double is cast to long first, so a size of 1500.9 counts
	 * as 1500 and a total of 5000 becomes 3500.
	 */
	@Override
	public void reduceUploadSizeOfUserSyncOverView(int cloudId, long filesExpiredDate,
			double size) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("overViewDate").is(filesExpiredDate));
		Query query=new Query(criteria);
		DailySyncOverView dailySyncOverView=mongoTemplate.findOne(query, DailySyncOverView.class);
		// No overview for that date means there is nothing to reduce.
		if (dailySyncOverView == null) {
			return;
		}
		// A zero total is left as it is, but the document is still saved below.
		if(dailySyncOverView.getTotalSizeUploaded()!=0){
			long reducedSize=dailySyncOverView.getTotalSizeUploaded()-(long)size;
			dailySyncOverView.setTotalSizeUploaded(reducedSize);
		}
		mongoTemplate.save(dailySyncOverView);
	}

	/**
	 * Shared latest-per-image aggregation: matches revisions of the given images that also pass
	 * the extra filter, sorts oldest first so $last in the group picks the newest, groups on the
	 * consolidatedImage DBRef, then reloads the chosen revision ids as full FileRevision objects.
	 */
	private List<FileRevision> getResultsForQuery(MongoTemplate mongoTemplate, List<ObjectId> consoIdList, Bson query) {
		logger.debug("...latest getResultsForQuery..........");
		// Filters.eq with a {$in: list} value is encoded as {field: {$in: list}}, which the server
		// reads as an $in operator rather than as equality with a document.
		Bson matchQuery = Filters.and(Filters.eq(CONSOLIDATED_IMAGE_ID, new Document("$in", consoIdList)),
				query);
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		// Must come before the group, because $last depends on input order. For an image with
		// revisions at times 5, 9 and 7, the ascending sort yields 5, 7, 9 and $last keeps the id
		// of the one at 9.
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, 1)));
		pipeline.add(Aggregates.group(PREFIX_DOLLAR_CONSOLIDATEDIMAGE, new BsonField(DOCID_STR,
				new Document(PREFIX_DOLLAR_LAST, "$_id")),
				new BsonField(LASTMODIFIEDTIME_STR, new Document(PREFIX_DOLLAR_LAST, PREFIX_DOLLAR_LASTMODIFIEDTIME))));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, -1)));
		// Document is a map, so the second _id entry replaces the first and the output _id holds
		// docId, the chosen revision's id; consolidatedImage carries the group key, which is the
		// DBRef.
		pipeline.add(
				new Document(PREFIX_DOLLAR_PROJECT,
						new Document().append("_id", 0).append("_id", PREFIX_DOLLAR_DOCID)
								.append(CONSOLIDATEDIMAGE_STR, "$_id")
								.append(LASTMODIFIEDTIME_STR, PREFIX_DOLLAR_LASTMODIFIEDTIME)));
		AggregateIterable<Document> documents = collection.aggregate(pipeline);
		List<ObjectId> listOfRevisionIds = new ArrayList<ObjectId>();
		MongoCursor<Document> iterator = documents.iterator();
		while (iterator.hasNext()) {
			Document next = iterator.next();
			// The projected _id is turned into an ObjectId through its string form, in the
			// pipeline's newest-first order.
			listOfRevisionIds.add(new ObjectId(next.get("_id").toString()));
		}
		// The find by id has no sort, so the returned revisions are not guaranteed to keep the
		// newest-first order of the pipeline.
		List<FileRevision> revisionList = getAllLatestRevision(mongoTemplate, listOfRevisionIds);
		logger.debug(" SIZE OF NEW LIST " + revisionList.size());
		return revisionList;
	}

	/**
	 * Loads revisions whose id is in the list; Spring Data maps the id property to _id. An empty
	 * id list matches nothing and yields an empty list.
	 */
	private List<FileRevision> getAllLatestRevision(MongoOperations mongoTemplate, List<ObjectId> revisionIds) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("id").in(revisionIds));
		Query query = new Query(criteria);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * Substring match: Pattern.quote makes path literal, but with no ^ anchor the path 'docs'
	 * matches '/a/docs/b' as well as '/docs', and the match is case-sensitive. Results are
	 * filtered on lastModifiedTime strictly after timestamp but ordered by modifiedTime, newest
	 * first.
	 */
	@Override
	public List<FileRevision> getAllRevisionsImagesByPathAndStatus(int cloudId, String cloudName, String path, long timestamp,
			String status) {
		Criteria criteria = new Criteria();
		Criteria pathLikeCriteria = Criteria.where("devicePath").regex(Pattern.quote(path));

		criteria.andOperator(pathLikeCriteria, Criteria.where("status").is(status),
				Criteria.where(LASTMODIFIEDTIME_STR).gt(timestamp));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, MODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}
	
	/**
	 * Same query as getAllRevisionsImagesByPathAndStatus, then keeps in memory only revisions
	 * whose consolidated image reports isMiniCloud(), preserving the query's order.
	 */
	@Override
	public List<FileRevision> getAllRevisionsImagesByPathAndStatusForMC(int cloudId, String cloudName, String path, long timestamp,
			String status) {
		Criteria criteria = new Criteria();
		Criteria pathLikeCriteria = Criteria.where("devicePath").regex(Pattern.quote(path));

		criteria.andOperator(pathLikeCriteria, Criteria.where("status").is(status),
				Criteria.where(LASTMODIFIEDTIME_STR).gt(timestamp));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, MODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<FileRevision> list = mongoTemplate.find(query, FileRevision.class);
		List<FileRevision> minicloudList = new ArrayList<>();
		for(FileRevision revision : list){
			if(! revision.getConsolidatedImage().isMiniCloud()){
				continue;
			}
			minicloudList.add(revision);
		}
		return minicloudList;
	}
		
	
	/**
	 * Like getAllRevisionsImagesByPathAndStatus without the status filter: an unanchored,
	 * case-sensitive substring match on devicePath and lastModifiedTime strictly after timestamp.
	 */
	@Override
	public List<FileRevision> getAllRevisionsImagesByPath(int cloudId, String cloudName, String path, long timestamp) {
		Criteria criteria = new Criteria();
		Criteria pathLikeCriteria = Criteria.where("devicePath").regex(Pattern.quote(path));
		criteria.andOperator(pathLikeCriteria, Criteria.where(LASTMODIFIEDTIME_STR).gt(timestamp));
		Query query = new Query(criteria); 
		query.with(new Sort(Sort.Direction.DESC, MODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * Counts distinct images that have at least one revision in the given status: it groups
	 * matching revisions by consolidatedImage, keeps one revision id per group, and returns how
	 * many of those ids load as FileRevision.
	 */
	@Override
	public Long getCountOfAllFileRevisionsHavingStatus(int cloudId, String cloudName, String status) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq("status", status));
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		// No sort comes before this group, so $last takes the last revision in server input order;
		// only the number of groups matters for the count.
		pipeline.add(Aggregates.group(PREFIX_DOLLAR_CONSOLIDATEDIMAGE, new BsonField(DOCID_STR,
				new Document(PREFIX_DOLLAR_LAST, "$_id")),
				new BsonField(LASTMODIFIEDTIME_STR, new Document(PREFIX_DOLLAR_LAST, PREFIX_DOLLAR_LASTMODIFIEDTIME))));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, -1)));
		pipeline.add(
				new Document(PREFIX_DOLLAR_PROJECT,
						new Document().append("_id", 0).append("_id", PREFIX_DOLLAR_DOCID)
								.append(CONSOLIDATEDIMAGE_STR, "$_id")
								.append(LASTMODIFIEDTIME_STR, PREFIX_DOLLAR_LASTMODIFIEDTIME)));
		AggregateIterable<Document> documents = collection.aggregate(pipeline);
		List<ObjectId> listOfRevisionIds = new ArrayList<ObjectId>();
		MongoCursor<Document> iterator = documents.iterator();
		while (iterator.hasNext()) {
			Document next = iterator.next();
			listOfRevisionIds.add(new ObjectId(next.get("_id").toString()));
		}
		List<FileRevision> revisionList = getAllLatestRevision(mongoTemplate, listOfRevisionIds);
		if (revisionList != null) {
			return new Long(revisionList.size());
		} else {
			return 0L;
		}
	}

	/**
	 * Returns the ids of images that have revisions in the given status, ordered by the time of
	 * their latest such revision, newest first. The ids come straight from the group key, so no
	 * second query is made.
	 */
	@Override
	public List<ObjectId> getLatestFileRevisionConsolidatedIds(int cloudId, String cloudName, String status, int offset,
			int rows) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq("status", status));
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, 1)));
		pipeline.add(Aggregates.group(PREFIX_DOLLAR_CONSOLIDATEDIMAGE, new BsonField(DOCID_STR,
				new Document(PREFIX_DOLLAR_LAST, "$_id")),
				new BsonField(LASTMODIFIEDTIME_STR, new Document(PREFIX_DOLLAR_LAST, PREFIX_DOLLAR_LASTMODIFIEDTIME))));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, -1)));
		pipeline.add(
				new Document(PREFIX_DOLLAR_PROJECT,
						new Document().append("_id", 0).append("_id", PREFIX_DOLLAR_DOCID)
								.append(CONSOLIDATEDIMAGE_STR, "$_id")
								.append(LASTMODIFIEDTIME_STR, PREFIX_DOLLAR_LASTMODIFIEDTIME)));
		AggregateIterable<Document> documents = collection.aggregate(pipeline);
		List<ObjectId> listOfConsIds = new ArrayList<ObjectId>();
		MongoCursor<Document> iterator = documents.iterator();
		while (iterator.hasNext()) {
			Document next = iterator.next();
			// The projected consolidatedImage is the group key, which is the stored DBRef; its id
			// is turned into an ObjectId through its string form.
			DBRef dbRef = (DBRef) next.get(CONSOLIDATEDIMAGE_STR);
			listOfConsIds.add(new ObjectId(dbRef.getId().toString()));
		}
		return listOfConsIds;
	}

	/**
	 * Revisions of all listed images in one list, mixed across images and ordered newest first by
	 * lastModifiedTime.
	 */
	@Override
	public List<FileRevision> getAllFileRevisionsForIds(int cloudId, String cloudName, List<ObjectId> consoIds) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).in(consoIds));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * Latest revision per image among revisions in the given status that were modified strictly
	 * after timestamp. It uses the same sort, group and $last pipeline as getResultsForQuery, but
	 * over the whole collection instead of a list of images.
	 */
	@Override
	public List<FileRevision> getAllLatestFileRevisionsImagesByIndexes(int cloudId, String cloudName, String status, long timestamp,
			int offset, int rows) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq("status", status),
				Filters.eq(LASTMODIFIEDTIME_STR, new Document("$gt", timestamp)));
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, 1)));
		pipeline.add(Aggregates.group(PREFIX_DOLLAR_CONSOLIDATEDIMAGE, new BsonField(DOCID_STR,
				new Document(PREFIX_DOLLAR_LAST, "$_id")),
				new BsonField(LASTMODIFIEDTIME_STR, new Document(PREFIX_DOLLAR_LAST, PREFIX_DOLLAR_LASTMODIFIEDTIME))));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, -1)));
		pipeline.add(
				new Document(PREFIX_DOLLAR_PROJECT,
						new Document().append("_id", 0).append("_id", PREFIX_DOLLAR_DOCID)
								.append(CONSOLIDATEDIMAGE_STR, "$_id")
								.append(LASTMODIFIEDTIME_STR, PREFIX_DOLLAR_LASTMODIFIEDTIME)));
		AggregateIterable<Document> documents = collection.aggregate(pipeline);
		List<ObjectId> listOfRevisionIds = new ArrayList<ObjectId>();
		MongoCursor<Document> iterator = documents.iterator();
		while (iterator.hasNext()) {
			Document next = iterator.next();
			listOfRevisionIds.add(new ObjectId(next.get("_id").toString()));
		}
		return getAllLatestRevision(mongoTemplate, listOfRevisionIds);
	}

	/**
	 * Same as getAllLatestFileRevisionsImagesByIndexes, with an extra exact, case-sensitive match
	 * on userName inside the $match stage.
	 */
	@Override
	public List<FileRevision> getAllLatestFileRevisionsImagesByIndexesForUser(int cloudId, String cloudName, String status,
			long timestamp, int offset, int rows, String userName) {

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq("status", status),
				Filters.eq("userName", userName),
				Filters.eq(LASTMODIFIEDTIME_STR, new Document("$gt", timestamp)));
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, 1)));
		pipeline.add(Aggregates.group(PREFIX_DOLLAR_CONSOLIDATEDIMAGE, new BsonField(DOCID_STR,
				new Document(PREFIX_DOLLAR_LAST, "$_id")),
				new BsonField(LASTMODIFIEDTIME_STR, new Document(PREFIX_DOLLAR_LAST, PREFIX_DOLLAR_LASTMODIFIEDTIME))));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document(LASTMODIFIEDTIME_STR, -1)));
		pipeline.add(
				new Document(PREFIX_DOLLAR_PROJECT,
						new Document().append("_id", 0).append("_id", PREFIX_DOLLAR_DOCID)
								.append(CONSOLIDATEDIMAGE_STR, "$_id")
								.append(LASTMODIFIEDTIME_STR, PREFIX_DOLLAR_LASTMODIFIEDTIME)));
		AggregateIterable<Document> documents = collection.aggregate(pipeline);
		List<ObjectId> listOfRevisionIds = new ArrayList<ObjectId>();
		MongoCursor<Document> iterator = documents.iterator();
		while (iterator.hasNext()) {
			Document next = iterator.next();
			listOfRevisionIds.add(new ObjectId(next.get("_id").toString()));
		}
		return getAllLatestRevision(mongoTemplate, listOfRevisionIds);
	}

	/**
	 * Sums size over all non-DELETED revisions in one group with a null key. An empty match
	 * produces no output document, so first() returns null and 0 is returned. The sum is read as a
	 * Number because the server can return an integer or a double type.
	 */
	@Override
	public Double getTotalSumOfFileSize(int cloudId, String cloudName) {
		List<Bson> pipeline = new ArrayList<Bson>(2);
		pipeline.add(Aggregates.match(Filters.ne("status", "DELETED")));
		pipeline.add(Aggregates.group(null, new BsonField("size", new Document("$sum", "$size"))));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Document total = mongoTemplate.getCollection(REVISIONS_STR).aggregate(pipeline).first();
		return total == null ? 0d : ((Number) total.get("size")).doubleValue();
	}

	/**
	 * Returns the distinct fSPath values from the given list that have a revision modified
	 * strictly after timestamp; grouping on $fSPath collapses repeats, so three revisions of one
	 * path give one entry.
	 */
	@Override
	public List<String> getRevisionsAccordingToFilePath(int cloudId, String cloudName, List<String> fsPaths,
			long timestamp) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq(FSPATH_STR, new Document("$in", fsPaths)),
				Filters.eq(LASTMODIFIEDTIME_STR, new Document("$gt", timestamp)));
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		pipeline.add(Aggregates.group("$fSPath"));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document("lastServerModifiedTime", -1)));
		// Renames the group key back to fSPath and drops _id so that getFSPaths can read the path
		// by name.
		pipeline.add(new Document(PREFIX_DOLLAR_PROJECT, new Document().append("_id", 0).append(FSPATH_STR, "$_id")));
		return getFSPaths(mongoTemplate, pipeline);
	}

	/**
	 * Runs a pipeline whose output documents carry an fSPath field and collects those values as
	 * strings, skipping documents where the field is null.
	 */
	private List<String> getFSPaths(MongoOperations mongoTemplate, List<Bson> pipeline) {
		MongoCollection<Document> collection = mongoTemplate.getCollection(REVISIONS_STR);
		List<String> fsPaths = new ArrayList<String>();

		try {
			AggregateIterable<Document> aggregate = collection.aggregate(pipeline);

			MongoCursor<Document> iterator = aggregate.iterator();
			while (iterator.hasNext()) {
				Document obj = iterator.next();
				logger.debug(obj.get(FSPATH_STR) + " ##### " + obj);
				Object fsPath = obj.get(FSPATH_STR);
				if (fsPath != null) {
					fsPaths.add(fsPath.toString());
				}
			}
		} catch (Exception e) {
			// Errors from the aggregation or the cursor are logged and not rethrown, so the caller
			// receives the paths collected before the failure, possibly none.
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}

		return fsPaths;
	}

	/**
	 * Returns each listed path that has at least one revision whose _id is outside revisionIds; a
	 * path whose revisions are all in revisionIds is left out.
	 */
	@Override
	public List<String> getRevisionsAccordingToFilePath(int cloudId, String cloudName, List<String> fsPaths,
			List<ObjectId> revisionIds) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson matchQuery = Filters.and(Filters.eq(FSPATH_STR, new Document("$in", fsPaths)),
				Filters.eq("_id", new BasicDBObject("$nin", revisionIds)));
		List<Bson> pipeline = new ArrayList<Bson>(4);
		pipeline.add(Aggregates.match(matchQuery));
		pipeline.add(Aggregates.group("$fSPath"));
		pipeline.add(new Document(PREFIX_DOLLAR_SORT, new Document("lastServerModifiedTime", -1)));
		pipeline.add(new Document(PREFIX_DOLLAR_PROJECT, new Document().append("_id", 0).append(FSPATH_STR, "$_id")));
		return getFSPaths(mongoTemplate, pipeline);
	}

	/**
	 * Two-step lookup: finds consolidated images whose devicePath starts with path, ignoring case,
	 * or equals it exactly, then loads all their revisions without sorting. The prefix is not tied
	 * to a separator, so '/docs' also matches '/docs2/a'. Returns an empty list when no image
	 * matches.
	 */
	@Override
	public List<FileRevision> getAllRevisionsAccordingToFilePath(int cloudId, String cloudName, String path) {
		List<FileRevision> revisionList = new ArrayList<FileRevision>();

		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where("devicePath").regex("^" + Pattern.quote(path), "i"), Criteria.where("devicePath").is(path));
		logger.debug(" OR  CRITERIA****************** ");
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<ConsolidatedImage> list = mongoTemplate.find(query, ConsolidatedImage.class);
		if (!CollectionUtils.isEmpty(list)) {
			List<ObjectId> consIds = new ArrayList<ObjectId>();
			for (ConsolidatedImage conimg : list) {
				consIds.add(conimg.getId());
			}
			if (!CollectionUtils.isEmpty(consIds)) {
				criteria = new Criteria();
				criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).in(consIds));
				query = new Query(criteria);
				revisionList = mongoTemplate.find(query, FileRevision.class);
			}
		}
		return revisionList;
	}

	/**
	 * Removes the BackUpImage document whose id equals this revision's id, if one exists, and then
	 * the revision itself. The two removals are separate operations, so a failure between them
	 * leaves the revision in place.
	 */
	@Override
	public void deleteRevision(int cloudId, String cloudName, FileRevision fileRevision) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("id").is(fileRevision.getId()));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.findAndRemove(query, BackUpImage.class);
		mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.remove(fileRevision);

	}

	/**
	 * Treats revisionNumber as a 1-based position among the image's non-DELETED revisions, oldest
	 * first: revisionNumber 3 skips two and returns the third oldest. Returns null when fewer
	 * revisions exist.
	 */
	@Override
	public FileRevision getPresentRevisionByRevisionNumber(int cloudId, String cloudName, ObjectId consolidateImageId, int revisionNumber) {
		Criteria criteria = new Criteria();

		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId), Criteria.where("status").ne("DELETED"));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.ASC, LASTMODIFIEDTIME_STR));
		query.skip(revisionNumber - 1);
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}
	
	/**
	 * Oldest non-DELETED revision of the image by lastModifiedTime, or null if none remain.
	 */
	@Override
	public FileRevision getFirstOldRevisionByRevisionNumber(int cloudId, ObjectId consolidateImageId, int revisionNumber) {
		Criteria criteria = new Criteria();

		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId), Criteria.where("status").ne("DELETED"));
		Query query = new Query(criteria);

		query.with(new Sort(Sort.Direction.ASC, LASTMODIFIEDTIME_STR));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}

	/**
	 * A noOfRevisions of -1 returns every revision; any other value goes to limit, so 2 returns
	 * the two newest.
	 */
	@Override
	public List<FileRevision> getAllRevisions(int cloudId, String cloudName, ObjectId consolidateImageId, int noOfRevisions) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId));
		Query query = new Query(criteria);
	
		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		if(noOfRevisions != -1){
			query.limit(noOfRevisions);	
		}
		
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * Finds by an id given as a string; Spring Data converts a valid ObjectId hex string so that
	 * it matches the stored _id.
	 */
	@Override
	public FileRevision getRevision(int cloudId, String cloudName, String revisionId) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("id").is(revisionId));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);	
	}

	/**
	 * Sets storagePlace on the revision only when the revision exists and references a
	 * consolidated image. After this, the revision is no longer counted by the file-presence check
	 * below, which requires storagePlace to be absent.
	 */
	@Override
	public void updateExternalStorageStatusOfFile(int cloudId, String cloudName, ObjectId syncRevisionId,
			String storagePlace) {

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Query query = queryForId(syncRevisionId);
		
		FileRevision fileRevision = mongoTemplate.findOne(query, FileRevision.class);
		
		if (fileRevision != null && fileRevision.getConsolidatedImage() != null) {
			ConsolidatedImage consolidatedImage = fileRevision.getConsolidatedImage();
			updateRevision(storagePlace, mongoTemplate, query);
			query = queryForId(consolidatedImage.getId());
		}

	}

	/**
	 * updateFirst sets only the storagePlace field on the first document that matches query,
	 * leaving the rest of the revision unchanged.
	 */
	private void updateRevision(String storagePlace, MongoTemplate mongoTemplate, Query query) {

		Update update = new Update();
		update.set("storagePlace", storagePlace);
		mongoTemplate.updateFirst(query, update, FileRevision.class);
		
	}

	private void updateConsolidatedImage(MongoTemplate mongoTemplate, Query query) {

		Update update = new Update();
		update.set("crawlStartTimestamp", System.currentTimeMillis());
		mongoTemplate.updateFirst(query, update,ConsolidatedImage.class);
		
	}

	/**
	 * Query on the id property, which Spring Data maps to _id.
	 */
	private Query queryForId(ObjectId id) {
		Criteria criteria = Criteria.where("id").is(id);
		return new Query(criteria);

	}

	/**
	 * Same query as getLatestRevision: the newest revision of the image by lastModifiedTime, in
	 * any status.
	 */
	@Override
	public FileRevision getLatestRevisionForDownload(int cloudId, String cloudName, ObjectId consolidateImageId) {
		Criteria criteria = new Criteria();

		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consolidateImageId));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, LASTMODIFIEDTIME_STR));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}

	/**
	 * Latest revision per given image, considering only revisions whose userName differs from the
	 * given one; revisions without a userName field also pass the $ne filter.
	 */
	@Override
	public List<FileRevision> getLatestMCByRevisionsByConsoIds(int cloudId, String cloudName, List<ObjectId> consoIdList,
			String userName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Bson query = new Document("userName", new Document("$ne", userName));
		return getResultsForQuery(mongoTemplate, consoIdList, query);
	}

	/**
	 * Finds images whose devicePath equals path, where the anchored regex makes the comparison
	 * case-insensitive, then deletes all their revisions and then the images themselves. Revisions
	 * are removed in one call before the images, and each image is removed by its own call.
	 */
	@Override
	public void deleteAllRevisionsAccordingToFilePath(int cloudId, String path) {
		Criteria criteria = new Criteria();
		criteria.orOperator(Criteria.where("devicePath").regex("^" + Pattern.quote(path) + "$", "i"),
				Criteria.where("devicePath").is(path));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<ConsolidatedImage> list = mongoTemplate.find(query, ConsolidatedImage.class);
		if (!CollectionUtils.isEmpty(list)) {
			List<ObjectId> consIds = new ArrayList<ObjectId>();
			for (ConsolidatedImage conimg : list) {
				consIds.add(conimg.getId());
			}
			if (!CollectionUtils.isEmpty(consIds)) {
				criteria = new Criteria();
				criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).in(consIds));
				query = new Query(criteria);
				mongoTemplate.remove(query, FileRevision.class);
			}
		}
		for (ConsolidatedImage consolidatedImage : list) {
			mongoTemplate.remove(consolidatedImage);
		}
	}

	/**
	 * Reports whether any non-folder file at or under path, optionally for one user and one file
	 * name, has a revision that is not DELETED and has no storagePlace. It first finds matching
	 * non-folder consolidated images, then counts their qualifying revisions; any count above zero
	 * returns true.
	 */
	@Override
	public boolean isFilesInBlukrypt(int cloudId, String userName, String path, String fileName) {
		Criteria criteria = new Criteria();
		Criteria andCriteria = new Criteria();
		Criteria folderFalseCriteria = Criteria.where("folder").is(false);

		// A file name narrows the check to that single file in the given path
		if (!StringUtils.isEmpty(fileName)) {
			logger.debug("File name>>>>>>>>>>>" + fileName + "File Path>>>>>>" + path);
			criteria.andOperator(Criteria.where("devicePath").is(path), Criteria.where("fileName").is(fileName));
		}
		else {
			// Without a file name, this matches the path itself or anything below it: for path
			// '/docs', the appended '/' matches '/DOCS/a.txt' ignoring case and the exact match
			// covers '/docs', but '/docs2' is not matched.
			logger.debug(" NO Filename ........... ");
			criteria.orOperator(Criteria.where("devicePath").regex("^" + Pattern.quote(path + "/"), "i"),
					Criteria.where("devicePath").is(path));
		}

		// A non-empty userName adds a case-insensitive exact match; an empty or null userName
		// checks all users.
		if (!StringUtils.isEmpty(userName)) {
			andCriteria.andOperator(folderFalseCriteria, criteria,
					Criteria.where("userName").regex("^" + Pattern.quote(userName) + "$", "i"));
		} else {
			andCriteria.andOperator(folderFalseCriteria, criteria);
		}

		Query query = new Query(andCriteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<ConsolidatedImage> list = mongoTemplate.find(query, ConsolidatedImage.class);
		if (!CollectionUtils.isEmpty(list)) {
			List<ObjectId> consIds = new ArrayList<ObjectId>();
			for (ConsolidatedImage conimg : list) {
				consIds.add(conimg.getId());
			}

			if (!CollectionUtils.isEmpty(consIds)) {

				criteria = new Criteria();
				// storagePlace must be absent, so revisions updated by
				// updateExternalStorageStatusOfFile are not counted.
				criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).in(consIds),
						Criteria.where("storagePlace").exists(false), folderFalseCriteria,
						Criteria.where("status").ne("DELETED"));

				query = new Query(criteria);

				long count = mongoTemplate.count(query, FileRevision.class);
				if (count > 0) {
					logger.debug(" Files in Blukrypt........." + count);
					logger.debug(path + " Files in Blukrypt........." + userName);
					return true;
				}

			}

		}
		return false;
	}

	/**
	 * Number of the image's revisions whose status is not DELETED.
	 */
	@Override
	public long getCountOfVersionsForFile(int cloudId, ObjectId consId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(consId),
				Criteria.where("status").ne("DELETED"));
		Query query = new Query(criteria);
		return mongoTemplate.count(query, FileRevision.class);
	}
	
	/**
	 * Revisions with lastModifiedTime strictly before filesExpiredDate, capped at 200 per call;
	 * with no sort, the server decides which 200 are returned.
	 */
	@Override
	public List<FileRevision> getAllFilesTobeDeleted(int cloudId, long filesExpiredDate) {

		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(LASTMODIFIEDTIME_STR).lt(filesExpiredDate));
		Query query = new Query(criteria);
		query.limit(200);

		logger.debug(" limit 200 files........." + filesExpiredDate);

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	@Override
	public void saveSyncOverview(int cloudId, SyncOverView syncOverview) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(syncOverview);
		
	}
	
	/**
	 * Returns the first SyncOverView in natural order, or null when there is none; all of them are
	 * loaded to pick one.
	 */
	@Override
	public SyncOverView getSyncOverview(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<SyncOverView> syncOverViewList =  mongoTemplate.findAll(SyncOverView.class);
		if(!CollectionUtils.isEmpty(syncOverViewList)){
			return syncOverViewList.get(0);
		}
		return null;
	}

	@Override
	public void saveDailySyncOverview(int cloudId, DailySyncOverView dailySyncOverView) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(dailySyncOverView);
	}

	/**
	 * Exact equality on overViewDate, so currentMillisSeconds must equal the stored value to the
	 * millisecond; otherwise null is returned.
	 */
	@Override
	public DailySyncOverView getDailySyncOverview(int cloudId, long currentMillisSeconds) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("overViewDate").is(currentMillisSeconds));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, DailySyncOverView.class);
	}
	
	/**
	 * Removes one revision by id and, when the image had at most one revision before the removal,
	 * removes its ConsolidatedImage too. Both ids are hex strings; new ObjectId throws
	 * IllegalArgumentException for an invalid one.
	 */
	@Override
	public void deleteRevision(int cloudId, String syncRevisionId, String consId) {
		
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(CONSOLIDATED_IMAGE_ID).is(new ObjectId(consId)));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// Read before the removal below, so the size includes the revision being deleted: a size
		// of 1 means it was the image's last revision.
		List<FileRevision> fileRevisions = mongoTemplate.find(query,FileRevision.class);
		
		criteria = new Criteria();
		criteria.andOperator(Criteria.where("id").is(new ObjectId(syncRevisionId)));
		query = new Query(criteria);		
		mongoTemplate.findAndRemove(query, FileRevision.class);
		
		if(fileRevisions != null && fileRevisions.size() <= 1){
			
			criteria = new Criteria();
			criteria.andOperator(Criteria.where("id").is(new ObjectId(consId)));
			query = new Query(criteria);		
			mongoTemplate.remove(query, ConsolidatedImage.class);
		}

	}
	/**
	 * Like getAllFilesTobeDeleted, but restricted to one user's non-folder revisions, with an
	 * exact, case-sensitive match on userName, at most 200 per call.
	 */
	@Override
	public List<FileRevision> getAllSyncFilesToBeDeletedByUserName(int cloudId, long filesExpiredDate, String userName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(LASTMODIFIEDTIME_STR).lt(filesExpiredDate),Criteria.where("userName").is(userName),Criteria.where("folder").is(false));
		Query query = new Query(criteria);
		query.limit(200);

		logger.debug(" limit 200 files........." + filesExpiredDate);

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(query, FileRevision.class);
	}

	/**
	 * Loads one revision by its ObjectId through queryForId, or null when none has that id.
	 */
	@Override
	public FileRevision getFileRevisionById(int cloudId, ObjectId syncRevisionId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Query query = queryForId(syncRevisionId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}

}

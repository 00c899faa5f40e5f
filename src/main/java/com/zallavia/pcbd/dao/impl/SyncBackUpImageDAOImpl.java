/*
 * Reads, writes, counts and deletes backup image records in MongoDB, using the template that the
 * injected factory utils return for each cloud id. Most methods pick their target collection
 * through getCollectionsForSyncQuery and loop over the result. That list holds at most one name:
 * the user's sync destination, else the mini cloud's, else BACKUP when the helper flag is on. The
 * delete, deleted-version, expiry and checksum lookups use getCollectionForSyncQuery instead,
 * which makes the same choice but returns a single string or null. Records are keyed by device
 * path and file name, and "latest" always means the highest lastServerModifiedTime.
 */
package com.zallavia.pcbd.dao.impl;

import com.mongodb.ReadPreference;
import com.mongodb.client.result.UpdateResult;
import com.zallavia.pcbd.dao.SyncBackUpImageDAO;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

public class SyncBackUpImageDAOImpl implements SyncBackUpImageDAO {

    /**
     * Shared collection name, used only when neither the user nor the mini cloud names a
     * destination and PCHelperConstant.isBackupCollectionQueryRequired() is true.
     */
    private static final String BACKUP = "BACKUP";
    /**
     * Document field names used in every Criteria below; they must match the stored BackUpImage
     * field names.
     */
    private static final String DEVICE_PATH = "devicePath";
    private static final String FILE_NAME = "fileName";
    private static final String USER_NAME = "userName";
    private static final String LAST_SERVER_MODIFIED_TIME = "lastServerModifiedTime";
    private static final String STATUS = "status";
    /**
     * DELETED and RESTORED are the status values excluded when counting, finding the oldest
     * revision or finding the deleted version; the checksum lookup excludes only DELETED.
     */
    private static final String DELETED = "DELETED";
    private static final String RESTORED = "RESTORED";
    private static final String PRESENT = "present";

    Logger logger = LoggerFactory.getLogger(SyncBackUpImageDAOImpl.class);

    /**
     * Every method dereferences this, so it must be injected through the setter before any call.
     */
    BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

    private void logMessage(String logMessage) {
        logger.debug(logMessage);

    }

    public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
        return blukryptMongoFactoryUtils;
    }

    public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
        this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
    }

    // Collections to search: the user's, else the mini cloud's, else the shared BACKUP collection if enabled
    private List<String> getCollectionsForSyncQuery(User user, MiniCloud miniCloud) {

        // The branches are exclusive, so the list has zero or one entry; when it is empty,
        // callers' loops run no query, finders return null and the count returns 0.
        List<String> queryTablesList = new ArrayList<>();

        // isNotEmpty treats null and "" alike, so a blank user destination falls through to the
        // mini cloud and then to the BACKUP flag.
        if (user != null && StringUtils.isNotEmpty(user.getSyncDestinationCollection())) {

            queryTablesList.add(user.getSyncDestinationCollection());
        } else if (miniCloud != null && StringUtils.isNotEmpty(miniCloud.getSyncDestinationCollection())) {
            queryTablesList.add(miniCloud.getSyncDestinationCollection());
        } else if (PCHelperConstant.isBackupCollectionQueryRequired()) {

            queryTablesList.add(BACKUP);
        }

        return queryTablesList;
    }

    /**
     * Returns the newest record for this path and file name from the first collection with a
     * match, or null; cloudName is not used.
     */
    @Override
    public BackUpImage getBackUpImageDBRecordByDevicePath(int cloudId, String userName, String cloudName, String devicePath, String fileName, User user, MiniCloud miniCloud) {
        logMessage("--- Getting BackUpImage by device path ---");
        Criteria criteria = new Criteria();
        // With an empty user name any user's record matches; otherwise Pattern.quote plus ^ and $
        // with option "i" give a case-insensitive whole-name match, so "Alice" matches "alice" but
        // not "alice2".
        if (StringUtils.isEmpty(userName))
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where(FILE_NAME).is(fileName));
        else
            criteria.andOperator(Criteria.where(USER_NAME).regex("^" + Pattern.quote(userName) + "$", "i"), Criteria.where(DEVICE_PATH)
                    .is(devicePath), Criteria.where(FILE_NAME).is(fileName));

        Query query = new Query(criteria);
        // Descending sort with limit 1 makes findOne return the most recently modified revision
        // rather than an arbitrary match.
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        BackUpImage backUpImage = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        // Stops at the first collection that yields a record; a later collection is only queried
        // when the earlier one had none.
        for (String dest : queryTablesList) {

            backUpImage = mongoTemplate.findOne(query, BackUpImage.class, dest);
            if (backUpImage != null)
                break;
        }

        return backUpImage;
    }

    /**
     * Same criteria as getBackUpImageDBRecordByDevicePath, but results are gathered with find;
     * with limit 1 each collection adds at most one record, and get(0) takes the one from the
     * first collection that had a match.
     */
    @Override
    public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolderLatest(int cloudId, String userName, String cloudName, String devicePath, String fileName, User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        if (StringUtils.isEmpty(userName))
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where(FILE_NAME).is(fileName));
        else
            criteria.andOperator(Criteria.where(USER_NAME).regex("^" + Pattern.quote(userName) + "$", "i"), Criteria.where(DEVICE_PATH)
                    .is(devicePath), Criteria.where(FILE_NAME).is(fileName));


        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        List<BackUpImage> backUpImageList = new ArrayList<>();

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImageList.addAll(mongoTemplate.find(query, BackUpImage.class, dest));
        }

        if (!backUpImageList.isEmpty()) {
            return backUpImageList.get(0);
        }
        return null;
    }


    /**
     * Marks the record with this id as present with status ADDED, reviving it without changing any
     * other field.
     */
    @Override
    public void updateDeletedFolder(int cloudId, ObjectId backUpImageId, User user, MiniCloud miniCloud) {
        Criteria criteria = Criteria.where("id").is(backUpImageId);
        Query query = new Query(criteria);
        Update update = new Update();
        update.set(PRESENT, true);
        update.set(STATUS, "ADDED");
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            UpdateResult updateFirst = mongoTemplate.updateFirst(query, update, BackUpImage.class, dest);
            // Breaks on the first acknowledged write even when getModifiedCount() is 0, so an id
            // absent from the first collection does not move the update on to a later one.
            if (updateFirst.wasAcknowledged()) {
                logger.debug("--- Update Deleted Folder --- " + updateFirst.getModifiedCount() + " --- " + updateFirst.wasAcknowledged());
                break;
            }
        }
    }


    /**
     * Like the folder-latest lookup, but each branch also requires present == true, so records
     * cleared of that flag are ignored.
     */
    @Override
    public BackUpImage getExistingBackUpImageDBRecordByDevicePathForFolder(int cloudId, String userName, String cloudName,
                                                                           String devicePath, String fileName, User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        if (StringUtils.isEmpty(userName))
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where(FILE_NAME).is(fileName), Criteria.where(PRESENT).is(true));
        else
            criteria.andOperator(Criteria.where(USER_NAME).regex("^" + Pattern.quote(userName) + "$", "i"), Criteria.where(DEVICE_PATH)
                    .is(devicePath), Criteria.where(FILE_NAME).is(fileName), Criteria.where(PRESENT).is(true));


        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        List<BackUpImage> backUpImageList = new ArrayList<>();

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImageList.addAll(mongoTemplate.find(query, BackUpImage.class, dest));
        }

        if (!backUpImageList.isEmpty()) {
            return backUpImageList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Uses the same user-then-mini-cloud order as the collection helpers but never consults the
     * BACKUP flag; the last branch saves into the collection mapped for BackUpImage.
     * MongoTemplate.save inserts, or replaces a document with the same id.
     */
    @Override
    public void saveToBackUpImageDB(int cloudId, BackUpImage backUpImage, User user, MiniCloud miniCloud) {
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        if (user != null && StringUtils.isNotEmpty(user.getSyncDestinationCollection())) {

            mongoTemplate.save(backUpImage, user.getSyncDestinationCollection());
        } else if (miniCloud != null && StringUtils.isNotEmpty(miniCloud.getSyncDestinationCollection())) {

            mongoTemplate.save(backUpImage, miniCloud.getSyncDestinationCollection());
        } else {

            mongoTemplate.save(backUpImage);
        }
    }

    /**
     * Counts live revisions of the given file (same path and name, status neither RESTORED nor
     * DELETED), summed over the chosen collections; for example, three ADDED revisions plus one
     * DELETED give 3.
     */
    @Override
    public long getCountOfVersionsForFile(int cloudId, BackUpImage backUpImage, User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        List<String> statusList = new ArrayList<>();
        statusList.add(RESTORED);
        statusList.add(DELETED);
        criteria.andOperator(Criteria.where(DEVICE_PATH).is(backUpImage.getDevicePath()),
                (Criteria.where(FILE_NAME).is(backUpImage.getFileName())), Criteria.where(STATUS).nin(statusList));


        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        long count = 0;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            count = count + mongoTemplate.count(query, BackUpImage.class, dest);
        }

        return count;
    }

    /**
     * Ascending sort with limit 1 returns the earliest-modified live revision, the counterpart of
     * the version count above.
     */
    @Override
    public BackUpImage getOldestRevision(int cloudId, BackUpImage backUpImage, User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        List<String> statusList = new ArrayList<>();
        statusList.add(DELETED);
        statusList.add(RESTORED);
        criteria.andOperator(Criteria.where(DEVICE_PATH).is(backUpImage.getDevicePath()),
                (Criteria.where(FILE_NAME).is(backUpImage.getFileName())), Criteria.where(STATUS).nin(statusList));
        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.ASC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        BackUpImage backUpImageOldestRevision = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImageOldestRevision = mongoTemplate.findOne(query, BackUpImage.class, dest);

            if (backUpImageOldestRevision != null)
                break;
        }

        return backUpImageOldestRevision;
    }

    /**
     * Removes by the entity's id from the single collection that getCollectionForSyncQuery picks,
     * not from the list the finders search.
     */
    @Override
    public void deleteBackUpImageRevision(int cloudId, BackUpImage backUpImage, User user, MiniCloud miniCloud) {
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        mongoTemplate.remove(backUpImage, getCollectionForSyncQuery(user, miniCloud));

    }

    /**
     * Looks up by id, returning the first hit across the chosen collections or null.
     */
    @Override
    public BackUpImage getSyncBackUpImageById(int cloudId, String syncBackUpImageId, User user, MiniCloud miniCloud) {
        Query query = new Query(Criteria.where("id").is(syncBackUpImageId));
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        BackUpImage backUpImage = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImage = mongoTemplate.findOne(query, BackUpImage.class, dest);

            if (backUpImage != null)
                break;
        }

        return backUpImage;
    }

    /**
     * Matches devicePath exactly (not as a prefix) together with the folder flag; unlike the regex
     * lookups, the user name here must match case-sensitively.
     */
    @Override
    public List<BackUpImage> getAllChildFilesOfFolder(int cloudId, String userName, String devicePath, boolean isFolder, User user, MiniCloud miniCloud, boolean isRestoreDeletedFile) {
        Criteria criteria = new Criteria();
        if (StringUtils.isEmpty(userName))
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where("folder").is(isFolder));
        else
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath), Criteria.where("folder").is(isFolder), Criteria.where(USER_NAME).is(userName));


        Query query = new Query(criteria);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        List<BackUpImage> backUpImageList = new ArrayList<>();

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImageList.addAll(mongoTemplate.find(query, BackUpImage.class, dest));
        }

        // Keep only the latest revision of each file (grouped by device path and file name)
        List<BackUpImage> filteredList = new ArrayList<>();
        // Groups by path, then by name, and keeps the newest revision of each; for example
        // (p,a,t=5), (p,a,t=9), (p,b,t=2) yield a@9 and b@2. get() cannot fail because each group
        // has at least one element.
        backUpImageList.stream().collect(Collectors.groupingBy(BackUpImage::getDevicePath,
                Collectors.groupingBy(BackUpImage::getFileName))).forEach((path, imagesByFileName) -> {
            imagesByFileName.forEach((name, versions) -> {
                filteredList.add(versions.stream().max(Comparator.comparing(BackUpImage::getLastServerModifiedTime)).get());
            });
        });
        // Filtering happens after picking the newest revision, so a file whose latest revision is
        // DELETED is dropped entirely instead of falling back to an older live revision.
        if (!isRestoreDeletedFile) {
            return filteredList.stream().filter(filteredImage -> !(filteredImage.getStatus().equalsIgnoreCase(DELETED))).collect(Collectors.toList());
        } else return filteredList;
    }

    /**
     * Returns the newest revision that is neither RESTORED nor DELETED from one collection only,
     * or null when none exists.
     */
    @Override
    public BackUpImage getSyncBackUpImageForDeletedVersion(int cloudId, String devicePath, String fileName, User user, MiniCloud miniCloud) {

        BackUpImage backUpImage = null;

        List<String> statusList = new ArrayList<>();
        statusList.add(RESTORED);
        statusList.add(DELETED);

        Criteria criteria = new Criteria();
        criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath),
                (Criteria.where(FILE_NAME).is(fileName)), Criteria.where(STATUS).nin(statusList));

        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);

        String queryTable = getCollectionForSyncQuery(user, miniCloud);

        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        List<BackUpImage> versionsList = mongoTemplate.find(query, BackUpImage.class, queryTable);
        if (!CollectionUtils.isEmpty(versionsList)) {
            backUpImage = versionsList.get(0);
        }
        return backUpImage;
    }

    /**
     * Returns at most 200 non-folder records of this user modified strictly before the cutoff, so
     * callers must call repeatedly to drain larger sets; passing null for the mini cloud restricts
     * the choice to the user's destination or BACKUP.
     */
    @Override
    public List<BackUpImage> getAllSyncFilesToBeDeletedByUserName(int cloudId, long filesExpiredDate, String userName, User user) {
        Criteria criteria = new Criteria();
        criteria.andOperator(Criteria.where(LAST_SERVER_MODIFIED_TIME).lt(filesExpiredDate), Criteria.where(USER_NAME).is(userName), Criteria.where("folder").is(false));
        Query query = new Query(criteria);
        query.limit(200);
        logger.debug(" limit 200 files........." + filesExpiredDate);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        String queryTable = getCollectionForSyncQuery(user, null);

        return mongoTemplate.find(query, BackUpImage.class, queryTable);

    }

    /**
     * Returns every revision, newest first within each collection, concatenated in collection
     * order; an empty user name matches all users.
     */
    @Override
    public List<BackUpImage> getVersions(int cloudId, String cloudName, String userName, String fileName, String fileCompletePath, User user, MiniCloud miniCloud) {

        Criteria criteria = new Criteria();
        if (StringUtils.isEmpty(userName))
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(fileCompletePath), Criteria.where(FILE_NAME).is(fileName));
        else
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(fileCompletePath), Criteria.where(FILE_NAME).is(fileName), Criteria.where(USER_NAME).is(userName));


        Query query = new Query(criteria);

        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));

        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        List<BackUpImage> backUpImageList = new ArrayList<>();

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImageList.addAll(mongoTemplate.find(query, BackUpImage.class, dest));
        }
        return backUpImageList;
    }

    /**
     * With an empty device path only the file name is matched, so the newest record of that name
     * at any path is returned.
     */
    @Override
    public BackUpImage getSyncBackUpImageForFile(int cloudId, String cloudName, String fileName,
                                                 String devicePath, boolean readPreference, User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        if (StringUtils.isEmpty(devicePath))
            criteria.andOperator(Criteria.where(FILE_NAME).is(fileName));
        else
            criteria.andOperator(Criteria.where(DEVICE_PATH).is(devicePath),
                    Criteria.where(FILE_NAME).is(fileName));

        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        // Lets reads go to a secondary, which may return slightly stale data; the preference is
        // set on the returned template and is not reset here.
        if (readPreference) {
            mongoTemplate.setReadPreference(ReadPreference.secondaryPreferred());
        }

        BackUpImage backUpImage = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImage = mongoTemplate.findOne(query, BackUpImage.class, dest);

            if (backUpImage != null)
                break;
        }

        return backUpImage;
    }

    /**
     * Under MongoDB semantics, is(null) matches records whose devicePath is null or missing; the
     * newest such record with this file name is returned.
     */
    @Override
    public BackUpImage getSyncBackUpImageWithNullPath(int cloudId, String cloudName, String fileName,
                                                      User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();
        criteria.andOperator(Criteria.where(DEVICE_PATH).is(null),
                Criteria.where(FILE_NAME).is(fileName));

        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        BackUpImage bkpImage = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            bkpImage = mongoTemplate.findOne(query, BackUpImage.class, dest);

            if (bkpImage != null)
                break;
        }

        return bkpImage;
    }

    /**
     * Looks the record up by id and, when it points at a parent (see below), returns the parent
     * found by checksum instead of the record itself.
     */
    @Override
    public BackUpImage getSyncBackUpImageForId(int cloudId, String cloudName, String userName, String backUpImageId,
                                               User user, MiniCloud miniCloud) {
        Criteria criteria = new Criteria();

        criteria.andOperator(Criteria.where("id").is(backUpImageId));

        Query query = new Query(criteria);
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

        BackUpImage backUpImage = null;

        List<String> queryTablesList = getCollectionsForSyncQuery(user, miniCloud);

        for (String dest : queryTablesList) {

            backUpImage = mongoTemplate.findOne(query, BackUpImage.class, dest);

            if (backUpImage != null)
                break;
        }

        // A record with a storage place but no chunks refers to the parent record with the same checksum
        if (backUpImage != null && StringUtils.isNotEmpty(backUpImage.getStoragePlace()) && CollectionUtils.isEmpty(backUpImage.getChunkFiles())) {
            // userName is passed on unchanged and must not be null, because
            // getParentBackUpImageForMd5 calls isEmpty() on it.
            backUpImage = getParentBackUpImageForMd5(cloudId, userName, user, miniCloud, backUpImage.getMd5Checksum());
        }

        return backUpImage;

    }


    /**
     * Finds the newest record carrying this checksum whose status is not DELETED (RESTORED records
     * qualify here) in one collection, or null.
     */
    @Override
    public BackUpImage getParentBackUpImageForMd5(int cloudId, String userName, User user, MiniCloud miniCloud, String md5Checksum) {

        Criteria criteria = new Criteria();

        // A non-empty name starts the criteria with a case-insensitive whole-name match, and
        // andOperator then adds the checksum conditions to it; an empty name leaves the user
        // unconstrained, and a null name throws a NullPointerException.
        if (!userName.isEmpty()) {
            criteria = Criteria.where(USER_NAME).regex("^" + Pattern.quote(userName) + "$", "i");
        }
        criteria.andOperator(Criteria.where("md5Checksum").exists(true),
                Criteria.where(STATUS).ne(DELETED),
                Criteria.where("md5Checksum").is(md5Checksum));
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        Query query = new Query(criteria);
        query.with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
        query.limit(1);

        String queryTable = getCollectionForSyncQuery(user, miniCloud);

        List<BackUpImage> versionsList = mongoTemplate.find(query, BackUpImage.class, queryTable);
        return CollectionUtils.isEmpty(versionsList) ? null : versionsList.get(0);
    }


    /**
     * Makes the same choice as getCollectionsForSyncQuery, but returns it as one string, which is
     * null when no branch applies.
     */
    private String getCollectionForSyncQuery(User user, MiniCloud miniCloud) {
        String queryTable = null;

        if (user != null && StringUtils.isNotEmpty(user.getSyncDestinationCollection())) {
            queryTable = user.getSyncDestinationCollection();
        } else if (miniCloud != null && StringUtils.isNotEmpty(miniCloud.getSyncDestinationCollection())) {

            queryTable = miniCloud.getSyncDestinationCollection();
        } else if (PCHelperConstant.isBackupCollectionQueryRequired()) {
            queryTable = BACKUP;
        }

        return queryTable;
    }

}

/*
 * Saves search-index records and loads them all back through an injected MongoOperations, stamping
 * each record with this component's name before it is stored.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.SearchIndexDao;
import com.zallavia.pcbd.domain.SearchIndex;
import com.pg.helper.constant.PCHelperConstant;

import java.util.List;

import org.springframework.data.mongodb.core.MongoOperations;

public class SearchIndexDaoImpl implements SearchIndexDao {

    private MongoOperations mongoOps;

    public MongoOperations getMongoOps() {
        return mongoOps;
    }

    public void setMongoOps(MongoOperations mongoOps) {
        this.mongoOps = mongoOps;
    }

    @Override
    public void addFileToBeIndexed(SearchIndex searchIndex) {
        // The stamp is applied on every save and replaces any name the caller set.
        searchIndex.setBlukryptName(PCHelperConstant.getComponentName());
        mongoOps.save(searchIndex);
    }

    @Override
    public List<SearchIndex> loadAllSearchIndex() {
        return mongoOps.findAll(SearchIndex.class);
    }
}

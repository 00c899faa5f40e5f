package com.zallavia.pcbd.util.mongodb;

import java.util.Collection;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.event.AbstractMongoEventListener;
import org.springframework.data.mongodb.core.mapping.event.BeforeConvertEvent;
import org.springframework.util.ReflectionUtils;

/**
 * Before a document is saved, saves the objects of its @DBRef @CascadeSave
 * fields (single objects and collections) that have no id yet, into the
 * database of the template that saves the document. Each template publishes
 * its events to a listener of its own, so that the referenced objects land in
 * the parent's own database.
 */
public class CascadeSaveMongoEventListener extends AbstractMongoEventListener<Object> {

	private final MongoTemplate mongoTemplate;

	public CascadeSaveMongoEventListener(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
		GenericApplicationContext templateEvents = new GenericApplicationContext();
		templateEvents.addApplicationListener(this);
		templateEvents.refresh();
		mongoTemplate.setApplicationContext(templateEvents);
	}

	@Override
	public void onBeforeConvert(BeforeConvertEvent<Object> event) {
		Object source = event.getSource();
		ReflectionUtils.doWithFields(source.getClass(), field -> {
			ReflectionUtils.makeAccessible(field);
			Object value = field.get(source);
			if (value instanceof Collection) {
				for (Object referenced : (Collection<?>) value) {
					saveIfNew(referenced);
				}
			} else {
				saveIfNew(value);
			}
		}, field -> field.isAnnotationPresent(DBRef.class) && field.isAnnotationPresent(CascadeSave.class));
	}

	private void saveIfNew(Object referenced) {
		if (referenced != null && mongoTemplate.getConverter().getMappingContext()
				.getRequiredPersistentEntity(referenced.getClass()).isNew(referenced)) {
			mongoTemplate.save(referenced);
		}
	}
}
